/*
 * Binds the activity_issue_relation_edit layout: a LinearLayout root with a toolbar and an
 * included layout bound through ElIssueRelationEditBinding. The inflate overloads create the view
 * tree and hand its root to bind. bind either collects every required reference into one immutable
 * instance or throws with the resource name of the first id that is absent.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_issue_relation_edit}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityIssueRelationEditBinding implements ViewBinding {
  /**
   * The root stays private; getRoot narrows ViewBinding's View return type to LinearLayout for
   * callers.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is the nested binding for the child with id layout, so callers reach that layout's
   * views through its fields rather than a View.
   */
  @NonNull
  public final ElIssueRelationEditBinding layout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityIssueRelationEditBinding(@NonNull LinearLayout rootView,
      @NonNull ElIssueRelationEditBinding layout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIssueRelationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true and parent is null, parent.addView throws, so attaching needs a real
   * parent.
   */
  @NonNull
  public static ActivityIssueRelationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent passed and attach false, the parent only supplies layout params; the actual
    // attach happens in the next step.
    View root = inflater.inflate(R.layout.activity_issue_relation_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIssueRelationEditBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.layout;
      View layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      // The included view is bound immediately after it is found, so an error from the nested
      // binding comes before the toolbar is checked.
      ElIssueRelationEditBinding binding_layout = ElIssueRelationEditBinding.bind(layout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting to LinearLayout ties bind to this layout's root type; a different root throws
      // ClassCastException.
      return new ActivityIssueRelationEditBinding((LinearLayout) rootView, binding_layout, toolbar);
    }
    // id still holds the lookup that failed, so the message names exactly that view, for example
    // package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
