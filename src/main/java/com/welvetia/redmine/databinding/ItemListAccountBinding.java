/*
 * Binds an account list row: a ConstraintLayout root with delete and current-account ImageViews, a
 * CircleImageView, and name and url TextViews. bind looks the five children up in the order
 * delete, ic_account_current, image, name, url, and it throws on the first one missing, naming
 * that ID. On success, each public field refers to a view inside the returned root.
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
import com.welvetia.redmine.other.CircleImageView;

public final class ItemListAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView icAccountCurrent;

  /**
   * CircleImageView comes from the app's own package. The view with ID image must be of that type
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView image;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView url;

  private ItemListAccountBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView delete,
      @NonNull ImageView icAccountCurrent, @NonNull CircleImageView image, @NonNull TextView name,
      @NonNull TextView url) {
    this.rootView = rootView;
    this.delete = delete;
    this.icAccountCurrent = icAccountCurrent;
    this.image = image;
    this.name = name;
    this.url = url;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemListAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the ConstraintLayout is the return value passed to bind;
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.item_list_account, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListAccountBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.ic_account_current;
      ImageView icAccountCurrent = ViewBindings.findChildViewById(rootView, id);
      if (icAccountCurrent == null) {
        break missingId;
      }

      id = R.id.image;
      // findChildViewById is generic, so the type check happens at this assignment.
      CircleImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      return new ItemListAccountBinding((ConstraintLayout) rootView, delete, icAccountCurrent,
          image, name, url);
    }
    // For instance, a row layout that lacks url passes the four earlier lookups and reports url's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
