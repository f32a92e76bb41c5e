/*
 * Binds a kanban card: a CardView root holding author, detail and task TextViews, an ImageView and
 * a priority View. bind resolves the five children in the order author, detail, imageView7, task,
 * view_priority, and it stops at the first one that is absent. After a successful bind, the public
 * final fields keep those views for the life of the binding.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemKanbanItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView task;

  /**
   * This field is typed as a plain View, so without a cast only View methods are available on it.
   */
  @NonNull
  public final View viewPriority;

  private ItemKanbanItemBinding(@NonNull CardView rootView, @NonNull TextView author,
      @NonNull TextView detail, @NonNull ImageView imageView7, @NonNull TextView task,
      @NonNull View viewPriority) {
    this.rootView = rootView;
    this.author = author;
    this.detail = detail;
    this.imageView7 = imageView7;
    this.task = task;
    this.viewPriority = viewPriority;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKanbanItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the CardView root gets no layout parameters derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKanbanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the CardView itself comes back, which bind needs; passing
    // parent only sets matching layout parameters.
    View root = inflater.inflate(R.layout.item_kanban_item, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKanbanItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.task;
      TextView task = ViewBindings.findChildViewById(rootView, id);
      if (task == null) {
        break missingId;
      }

      id = R.id.view_priority;
      View viewPriority = ViewBindings.findChildViewById(rootView, id);
      if (viewPriority == null) {
        break missingId;
      }

      // rootView must be a CardView; any other type throws ClassCastException.
      return new ItemKanbanItemBinding((CardView) rootView, author, detail, imageView7, task,
          viewPriority);
    }
    // For example, if view_priority is the only missing child, the four earlier lookups succeed
    // and id ends as R.id.view_priority, whose resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
