/*
 * Gives typed access to the custom queries screen: a FrameLayout root holding a toolbar, a
 * SwipeRefreshLayout, a RecyclerView and a floating action menu with two buttons from the
 * com.github.clans.fab library. Both inflate overloads end in bind, which walks the six ids in
 * field order and either returns a fully populated binding or throws with the resource name of the
 * first id not found, so every public field is non-null on a returned object.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_custom_queries}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityCustomQueriesBinding implements ViewBinding {
  /**
   * The root is a FrameLayout and bind casts to that type, so changing the layout's top element to
   * another container throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both action buttons are looked up from rootView directly, not through fabMenu, so each must
   * carry its own id in the layout.
   */
  @NonNull
  public final FloatingActionButton actionCreateFromFilter;

  @NonNull
  public final FloatingActionButton actionCreateFromWeb;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCustomQueriesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionCreateFromFilter,
      @NonNull FloatingActionButton actionCreateFromWeb, @NonNull FloatingActionMenu fabMenu,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.actionCreateFromFilter = actionCreateFromFilter;
    this.actionCreateFromWeb = actionCreateFromWeb;
    this.fabMenu = fabMenu;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomQueriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomQueriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_queries, parent, false);
    // The inflate call itself never attaches, so this addView is the only attachment path and runs
    // only when attachToParent is true; a null parent with true throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomQueriesBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // Checks run in the order the fields are declared; with fab_menu and toolbar both absent,
      // the break after the fab_menu lookup fires first and the message names fab_menu.
      id = R.id.action_create_from_filter;
      FloatingActionButton actionCreateFromFilter = ViewBindings.findChildViewById(rootView, id);
      if (actionCreateFromFilter == null) {
        break missingId;
      }

      id = R.id.action_create_from_web;
      FloatingActionButton actionCreateFromWeb = ViewBindings.findChildViewById(rootView, id);
      if (actionCreateFromWeb == null) {
        break missingId;
      }

      id = R.id.fab_menu;
      FloatingActionMenu fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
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

      // Both action buttons share the FloatingActionButton type, so a swap of those two arguments
      // would compile and bind each field to the other view.
      return new ActivityCustomQueriesBinding((FrameLayout) rootView, actionCreateFromFilter,
          actionCreateFromWeb, fabMenu, recyclerView, swipeLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
