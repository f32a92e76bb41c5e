/*
 * Holds typed references to the views of one relation row: a ConstraintLayout root that contains a
 * remove-button image, a second image, a status text and a title text. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated view to bind. Both
 * paths end in bind, which resolves every child once so that later code reads the public fields
 * instead of repeating ID lookups.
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

public final class ItemIssueDetailTypeRelationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnRelationRemove;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private ItemIssueDetailTypeRelationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnRelationRemove, @NonNull ImageView imageView11,
      @NonNull TextView status, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnRelationRemove = btnRelationRemove;
    this.imageView11 = imageView11;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeRelationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root receives no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the call returns the layout root itself rather than
    // parent, and that root is the view bind needs. parent is still passed so that the root's
    // layout parameters match that container.
    View root = inflater.inflate(R.layout.item_issue_detail_type_relation, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueDetailTypeRelationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_relation_remove;
      ImageView btnRelationRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRelationRemove == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout,
      // for example a root from another layout.
      return new ItemIssueDetailTypeRelationBinding((ConstraintLayout) rootView, btnRelationRemove,
          imageView11, status, title);
    }
    // id still holds the ID whose lookup failed. If status is missing, for example, the message
    // ends with that ID's resource name, which has the form package:id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
