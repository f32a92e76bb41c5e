/*
 * Wraps the item_issue_detail_type_custom_field_list layout so callers reach its LinearLayout root
 * and its two children, title and view, through fields. Both inflate overloads end in bind, which
 * finds each child by id and throws a NullPointerException naming the first one it cannot find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemIssueDetailTypeCustomFieldListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final View view;

  private ItemIssueDetailTypeCustomFieldListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView title, @NonNull View view) {
    this.rootView = rootView;
    this.title = title;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent leaves the root without parent layout params and with nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params while
    // the layout's own root is still returned. Attaching is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_issue_detail_type_custom_field_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldListBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast throws ClassCastException if the root is
      // not a LinearLayout.
      return new ItemIssueDetailTypeCustomFieldListBinding((LinearLayout) rootView, title, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
