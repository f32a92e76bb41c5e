/*
 * Wraps widget_item_list_issue_light, a RelativeLayout row with done, issues, priority and project
 * text views. inflate builds the row and bind fetches the four text views once by id. bind also
 * treats the root as listItem, so every field is set when bind returns and getRoot gives the same
 * object as listItem.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class WidgetItemListIssueLightBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView done;

  @NonNull
  public final TextView issues;

  @NonNull
  public final RelativeLayout listItem;

  @NonNull
  public final TextView priority;

  @NonNull
  public final TextView project;

  private WidgetItemListIssueLightBinding(@NonNull RelativeLayout rootView, @NonNull TextView done,
      @NonNull TextView issues, @NonNull RelativeLayout listItem, @NonNull TextView priority,
      @NonNull TextView project) {
    this.rootView = rootView;
    this.done = done;
    this.issues = issues;
    this.listItem = listItem;
    this.priority = priority;
    this.project = project;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemListIssueLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemListIssueLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true attachToParent adds the row afterwards and requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.widget_item_list_issue_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemListIssueLightBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    // The order done, issues, priority, project decides which id is reported; with only project
    // missing, the first three lookups succeed and the message names project.
    missingId: {
      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.issues;
      TextView issues = ViewBindings.findChildViewById(rootView, id);
      if (issues == null) {
        break missingId;
      }

      // The row container is the root itself, cast rather than searched for because
      // findChildViewById only looks below the root; a root of another type throws
      // ClassCastException.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.priority;
      // A null result here means no descendant of the root carries the priority id.
      TextView priority = ViewBindings.findChildViewById(rootView, id);
      if (priority == null) {
        break missingId;
      }

      id = R.id.project;
      TextView project = ViewBindings.findChildViewById(rootView, id);
      if (project == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null views.
      return new WidgetItemListIssueLightBinding((RelativeLayout) rootView, done, issues, listItem,
          priority, project);
    }
    // The id left at the break is turned into its resource entry name, so the exception text says
    // which view is absent rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
