/*
 * Wraps list_section_time_action, a ConstraintLayout holding a time text view and a title text
 * view. Callers either inflate a fresh copy or pass an existing root to bind. bind fetches both
 * children once and keeps them in final fields next to the root returned by getRoot.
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

public final class ListSectionTimeActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectionTime;

  @NonNull
  public final TextView sectionTitle;

  private ListSectionTimeActionBinding(@NonNull ConstraintLayout rootView,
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
  public static ListSectionTimeActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSectionTimeActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; it is added by hand below, so a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_section_time_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSectionTimeActionBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.section_time;
      // Lookups go section_time then section_title; the first one absent is the one named in the
      // exception.
      TextView sectionTime = ViewBindings.findChildViewById(rootView, id);
      if (sectionTime == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      // Both children were found, so the only remaining failure is a ClassCastException if the
      // root is not a ConstraintLayout.
      return new ListSectionTimeActionBinding((ConstraintLayout) rootView, sectionTime,
          sectionTitle);
    }
    // getResourceName turns the int id held at the break into a readable name, so the message
    // names the layout child that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
