/*
 * Wraps photo_editor_sdk_image_item_list, a RelativeLayout holding an image view. bind finds the
 * image view among the root's descendants and reuses the root as the second public field.
 * photoEditorSdkImageRl and getRoot therefore return the same object, and only the image view can
 * be reported missing.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class PhotoEditorSdkImageItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView photoEditorSdkImageIv;

  @NonNull
  public final RelativeLayout photoEditorSdkImageRl;

  private PhotoEditorSdkImageItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView photoEditorSdkImageIv, @NonNull RelativeLayout photoEditorSdkImageRl) {
    this.rootView = rootView;
    this.photoEditorSdkImageIv = photoEditorSdkImageIv;
    this.photoEditorSdkImageRl = photoEditorSdkImageRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only on request, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.photo_editor_sdk_image_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorSdkImageItemListBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    // There is one lookup, so reaching the code after this block always means
    // photo_editor_sdk_image_iv was not found.
    missingId: {
      id = R.id.photo_editor_sdk_image_iv;
      ImageView photoEditorSdkImageIv = ViewBindings.findChildViewById(rootView, id);
      if (photoEditorSdkImageIv == null) {
        break missingId;
      }

      // This field is the root itself; it is cast rather than looked up because findChildViewById
      // does not match the root, and a root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout photoEditorSdkImageRl = (RelativeLayout) rootView;

      return new PhotoEditorSdkImageItemListBinding((RelativeLayout) rootView, photoEditorSdkImageIv, photoEditorSdkImageRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
