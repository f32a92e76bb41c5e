/*
 * Inflates or wraps the fragment_issues layout and resolves the same three ids and view types as
 * the dashboard binding: an add button, a RecyclerView and a SwipeRefreshLayout. Both inflate
 * overloads pass the new root to bind. Bind looks the views up in order, stops at the first
 * missing one, and throws with that id's resource name. The root is cast to FrameLayout.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.fragment_issues}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class FragmentIssuesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The clans FloatingActionButton type; a different button class under action_add causes a
   * ClassCastException on lookup.
   */
  @NonNull
  public final FloatingActionButton actionAdd;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A child found by id, so the layout's root is a separate FrameLayout around it.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private, so every instance comes from bind with all fields non-null.
   */
  private FragmentIssuesBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionAdd, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.actionAdd = actionAdd;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIssuesBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding afterwards keeps the root from being added
    // twice. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_issues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIssuesBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // Order matters only for reporting. With both action_add and swipe_layout absent, the break
      // happens at the first lookup, so only action_add is named.
      id = R.id.action_add;
      FloatingActionButton actionAdd = ViewBindings.findChildViewById(rootView, id);
      if (actionAdd == null) {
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

      // Reached only when all three views exist; the root cast needs a FrameLayout.
      return new FragmentIssuesBinding((FrameLayout) rootView, actionAdd, recyclerView,
          swipeLayout);
    }
    // Converts the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
