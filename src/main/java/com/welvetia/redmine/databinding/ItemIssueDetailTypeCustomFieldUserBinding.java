/*
 * Binds the item_issue_detail_type_custom_field_user layout: a ConstraintLayout root holding an
 * ImageView with id image and a TextView with id name. Both inflate overloads hand the inflated
 * root to bind. bind looks up image first, then name, and throws a NullPointerException carrying
 * the resource name of the first id it cannot find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemIssueDetailTypeCustomFieldUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView name;

  private ItemIssueDetailTypeCustomFieldUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull TextView name) {
    this.rootView = rootView;
    this.image = image;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldUserBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the layout params fit it. The root is attached by the addView
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_issue_detail_type_custom_field_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldUserBinding bind(@NonNull View rootView) {
    // Any missing child leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.image;
      // findChildViewById takes its result type from the assignment, so a view with this id of an
      // unrelated class throws ClassCastException here rather than yielding null.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemIssueDetailTypeCustomFieldUserBinding((ConstraintLayout) rootView, image, name);
    }
    // If image was found but name was not, id still holds R.id.name, so the message ends with that
    // entry's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
