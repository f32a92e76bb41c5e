/*
 * Wraps list_section_time, a ConstraintLayout with text views for a section's time and title.
 * inflate creates the views and passes the root to bind. bind resolves the two children by id
 * once, so callers set their text through the fields instead of searching the tree.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ListSectionTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectionTime;

  @NonNull
  public final TextView sectionTitle;

  private ListSectionTimeBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sectionTime,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionTime = sectionTime;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSectionTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSectionTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps parent's layout parameters even when
    // the view is not attached.
    View root = inflater.inflate(R.layout.list_section_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSectionTimeBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.section_time;
      // The generic result is cast to TextView at assignment; null means no descendant of the root
      // has this id.
      TextView sectionTime = ViewBindings.findChildViewById(rootView, id);
      if (sectionTime == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // The root cast succeeds only for a ConstraintLayout root; any other root type throws
      // ClassCastException.
      return new ListSectionTimeBinding((ConstraintLayout) rootView, sectionTime, sectionTitle);
    }
    // If section_time is absent, the block is left at the first check, so the message names
    // section_time even when section_title is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
