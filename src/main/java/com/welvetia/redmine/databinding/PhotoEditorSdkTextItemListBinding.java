/*
 * Wraps photo_editor_sdk_text_item_list, whose whole layout is one TextView. bind needs no id
 * lookups. The root and photoEditorSdkTextTv are the same view, so setting text through either
 * field changes what getRoot returns.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvetia.redmine.R;

public final class PhotoEditorSdkTextItemListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView photoEditorSdkTextTv;

  private PhotoEditorSdkTextItemListBinding(@NonNull TextView rootView,
      @NonNull TextView photoEditorSdkTextTv) {
    this.rootView = rootView;
    this.photoEditorSdkTextTv = photoEditorSdkTextTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent controls only the addView below; inflation itself never attaches, and parent
    // must be non-null to attach.
    View root = inflater.inflate(R.layout.photo_editor_sdk_text_item_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoEditorSdkTextItemListBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so a null root is rejected here at runtime with a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a TextView.
    TextView photoEditorSdkTextTv = (TextView) rootView;

    return new PhotoEditorSdkTextItemListBinding((TextView) rootView, photoEditorSdkTextTv);
  }
}
