/*
 * Binds the activity_user_selected layout into a typed holder whose fields point at a search field
 * with its input layout, a refreshable list, and a toolbar with its container, all under a
 * LinearLayout root. inflate produces the view tree from the layout resource and passes its root
 * to bind. Only bind calls the private constructor, after resolving all six child ids in order. A
 * missing id stops with a NullPointerException that names it, so a returned binding never holds a
 * null field.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityUserSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout inputLayoutSearch;

  @NonNull
  public final TextInputEditText inputSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContainer;

  private ActivityUserSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout inputLayoutSearch, @NonNull TextInputEditText inputSearch,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull Toolbar toolbar, @NonNull LinearLayout toolbarContainer) {
    this.rootView = rootView;
    this.inputLayoutSearch = inputLayoutSearch;
    this.inputSearch = inputSearch;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's layout_ attributes yield no layout parameters until the
    // caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a given parent only supplies layout parameters.
    // Attachment happens below via addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_user_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserSelectedBinding bind(@NonNull View rootView) {
    // id is set before each lookup. For example, if only toolbar_container is absent, the first
    // five lookups pass and id holds R.id.toolbar_container when the break is taken.
    int id;
    missingId: {
      id = R.id.input_layout_search;
      TextInputLayout inputLayoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutSearch == null) {
        break missingId;
      }

      id = R.id.input_search;
      TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
      if (inputSearch == null) {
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

      id = R.id.toolbar_container;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after all lookups, so a root of another type raises
      // ClassCastException, not the missing-view error.
      return new ActivityUserSelectedBinding((LinearLayout) rootView, inputLayoutSearch, inputSearch,
          recyclerView, swipeLayout, toolbar, toolbarContainer);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the exception shows
    // which entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
