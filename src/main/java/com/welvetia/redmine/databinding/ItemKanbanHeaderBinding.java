/*
 * Wraps a layout made of a single TextView, which serves as headerTitle; rootView and headerTitle
 * are the same object, and bind performs no child lookups.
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

public final class ItemKanbanHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerTitle;

  private ItemKanbanHeaderBinding(@NonNull TextView rootView, @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemKanbanHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemKanbanHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the TextView root itself, because any attachment is done afterwards by hand.
    View root = inflater.inflate(R.layout.item_kanban_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemKanbanHeaderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null view would end up in both
    // non-null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView headerTitle = (TextView) rootView;

    return new ItemKanbanHeaderBinding((TextView) rootView, headerTitle);
  }
}
