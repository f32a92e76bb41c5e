/*
 * Binds a screen made of a toolbar and an included layout. The included layout's children are
 * bound through ElFilterIssueBinding and reached through the nested layout field. inflate builds
 * R.layout.activity_filter_issue, and bind checks both ids before building the instance around a
 * CoordinatorLayout root.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ActivityFilterIssueBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding built in bind from the child view with id layout, not a view itself.
   */
  @NonNull
  public final ElFilterIssueBinding layout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFilterIssueBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ElFilterIssueBinding layout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layout = layout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_filter_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilterIssueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The included root is found as a plain View and passed to ElFilterIssueBinding.bind. If
      // that call throws, the exception reaches the caller unchanged and toolbar is never looked
      // up.
      id = R.id.layout;
      View layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      ElFilterIssueBinding binding_layout = ElFilterIssueBinding.bind(layout);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires a CoordinatorLayout root; any other root type fails this cast with a
      // ClassCastException.
      return new ActivityFilterIssueBinding((CoordinatorLayout) rootView, binding_layout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
