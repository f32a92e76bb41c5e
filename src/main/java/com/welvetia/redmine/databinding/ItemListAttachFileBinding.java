/*
 * Binds an attachment entry: a RelativeLayout root with file name, size and type TextViews and a
 * preview ImageView. The binding is used on its own through inflate or bind, and it is also
 * nested. ItemIssueEditCustomFieldSelectFileBinding passes its included file_layout view to bind
 * here, so a failure here also surfaces from that outer bind.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemListAttachFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fileName;

  @NonNull
  public final ImageView filePreview;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileType;

  private ItemListAttachFileBinding(@NonNull RelativeLayout rootView, @NonNull TextView fileName,
      @NonNull ImageView filePreview, @NonNull TextView fileSize, @NonNull TextView fileType) {
    this.rootView = rootView;
    this.fileName = fileName;
    this.filePreview = filePreview;
    this.fileSize = fileSize;
    this.fileType = fileType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListAttachFileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the RelativeLayout root gets no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListAttachFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the call returns the RelativeLayout itself rather than
    // parent, and bind requires that view.
    View root = inflater.inflate(R.layout.item_list_attach_file, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListAttachFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.file_name;
      TextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_preview;
      ImageView filePreview = ViewBindings.findChildViewById(rootView, id);
      if (filePreview == null) {
        break missingId;
      }

      id = R.id.file_size;
      TextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.file_type;
      TextView fileType = ViewBindings.findChildViewById(rootView, id);
      if (fileType == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, including when an outer
      // binding passes an included view of another type.
      return new ItemListAttachFileBinding((RelativeLayout) rootView, fileName, filePreview,
          fileSize, fileType);
    }
    // The lookup order file_name, file_preview, file_size, file_type decides which ID is reported.
    // If file_preview and file_type are both missing, the message names file_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
