/*
 * Inflates or wraps the activity_project_detail view tree and resolves its six required children
 * once, exposing them as public final fields. Both inflate overloads end in bind, which looks the
 * children up in a fixed order and either builds the binding or throws for the first id it cannot
 * find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * Binding for the project detail layout: toolbar, the overview / browser / filter buttons and the
 * issue list.
 */
public final class ActivityProjectDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFilter;

  @NonNull
  public final Button btnOpenWeb;

  @NonNull
  public final Button btnOverview;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private ActivityProjectDetailBinding(@NonNull LinearLayout rootView, @NonNull Button btnFilter,
      @NonNull Button btnOpenWeb, @NonNull Button btnOverview, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnOpenWeb = btnOpenWeb;
    this.btnOverview = btnOverview;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProjectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProjectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, not the parent;
    // parent only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.activity_project_detail, parent, false);
    // A true flag requires a non-null parent; the one-argument overload always passes false with a
    // null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProjectDetailBinding bind(@NonNull View rootView) {
    // Lookups run in alphabetical id order, so if btn_overview and toolbar were both absent the
    // exception would name btn_overview.
    int id;
    missingId: {
      id = R.id.btn_filter;
      Button btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_open_web;
      Button btnOpenWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenWeb == null) {
        break missingId;
      }

      id = R.id.btn_overview;
      Button btnOverview = ViewBindings.findChildViewById(rootView, id);
      if (btnOverview == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast runs only after all six views are found; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new ActivityProjectDetailBinding((LinearLayout) rootView, btnFilter, btnOpenWeb,
          btnOverview, recyclerView, swipeLayout, toolbar);
    }
    // getResourceName turns the numeric id back into its resource name, so the message ends in
    // id/btn_filter rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
