/*
 * Wraps widget_item_list_issue_dark, a RelativeLayout row with text views for done, issues,
 * priority and project. bind resolves the four text views by id in that order and stops at the
 * first one absent. listItem is taken from the root itself, so listItem and getRoot return the
 * same RelativeLayout.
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

public final class WidgetItemListIssueDarkBinding implements ViewBinding {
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

  private WidgetItemListIssueDarkBinding(@NonNull RelativeLayout rootView, @NonNull TextView done,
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
  public static WidgetItemListIssueDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemListIssueDarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached and then added to parent only when attachToParent is true;
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.widget_item_list_issue_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemListIssueDarkBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    // Lookups run done, issues, priority, project; if issues and project are both missing, the
    // message names issues, because the block is left at the first gap.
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

      // listItem is the root, which findChildViewById never matches, so it is cast instead of
      // looked up and needs no null check; a non-RelativeLayout root throws ClassCastException
      // here.
      RelativeLayout listItem = (RelativeLayout) rootView;

      id = R.id.priority;
      // Each result is cast to TextView on assignment, so a view of another type carrying this id
      // throws ClassCastException instead of returning null.
      TextView priority = ViewBindings.findChildViewById(rootView, id);
      if (priority == null) {
        break missingId;
      }

      id = R.id.project;
      TextView project = ViewBindings.findChildViewById(rootView, id);
      if (project == null) {
        break missingId;
      }

      // All four text views were found, so the binding holds only non-null fields, with listItem
      // and rootView the same object.
      return new WidgetItemListIssueDarkBinding((RelativeLayout) rootView, done, issues, listItem,
          priority, project);
    }
    // getResourceName maps the id left at the break to a name such as package:id/priority, which
    // becomes the message of the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
