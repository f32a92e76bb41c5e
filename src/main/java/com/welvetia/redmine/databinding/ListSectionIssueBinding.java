/*
 * Wraps list_section_issue, a ConstraintLayout with two text views for a section's time and title.
 * inflate builds the view tree and hands its root to bind, which resolves both children once.
 * getRoot then returns that same root for the caller to attach or show.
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

public final class ListSectionIssueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectionTime;

  @NonNull
  public final TextView sectionTitle;

  private ListSectionIssueBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sectionTime, @NonNull TextView sectionTitle) {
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
  public static ListSectionIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSectionIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; when attachToParent is true the root is added
    // afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_section_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSectionIssueBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.section_time;
      // findChildViewById searches below the root but not the root itself. Its result is cast to
      // TextView, so a child of another type with this id throws ClassCastException.
      TextView sectionTime = ViewBindings.findChildViewById(rootView, id);
      if (sectionTime == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new ListSectionIssueBinding((ConstraintLayout) rootView, sectionTime, sectionTitle);
    }
    // With section_time found and section_title missing, id still holds R.id.section_title, so the
    // message ends with a resource name of the form package:id/section_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
