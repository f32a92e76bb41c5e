/*
 * Binds an attachment custom-field row: a LinearLayout root with a title, add and remove image
 * buttons, and a nested attachment block. The nested block is an included layout, so its view is
 * handed to ItemListAttachFileBinding.bind, and fileLayout stores the resulting binding, not the
 * raw view. Lookups run in the order file_add, file_layout, file_remove, title, and the first
 * failure stops bind with a NullPointerException.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemIssueEditCustomFieldSelectFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fileAdd;

  /**
   * Gives access to the nested attachment views through fileLayout.fileName,
   * fileLayout.filePreview and the other nested fields.
   */
  @NonNull
  public final ItemListAttachFileBinding fileLayout;

  @NonNull
  public final ImageView fileRemove;

  @NonNull
  public final TextView title;

  private ItemIssueEditCustomFieldSelectFileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fileAdd, @NonNull ItemListAttachFileBinding fileLayout,
      @NonNull ImageView fileRemove, @NonNull TextView title) {
    this.rootView = rootView;
    this.fileAdd = fileAdd;
    this.fileLayout = fileLayout;
    this.fileRemove = fileRemove;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_issue_edit_custom_field_select_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.file_add;
      ImageView fileAdd = ViewBindings.findChildViewById(rootView, id);
      if (fileAdd == null) {
        break missingId;
      }

      id = R.id.file_layout;
      // The included view is fetched as a plain View; ItemListAttachFileBinding.bind then casts it
      // to RelativeLayout.
      View fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }
      // The nested bind runs before file_remove is checked. A child missing inside the included
      // layout, such as file_size, is therefore reported by the nested bind under its own ID, even
      // when file_remove is also absent.
      ItemListAttachFileBinding binding_fileLayout = ItemListAttachFileBinding.bind(fileLayout);

      id = R.id.file_remove;
      ImageView fileRemove = ViewBindings.findChildViewById(rootView, id);
      if (fileRemove == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemIssueEditCustomFieldSelectFileBinding((LinearLayout) rootView, fileAdd,
          binding_fileLayout, fileRemove, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
