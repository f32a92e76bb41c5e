/*
 * Binds the create-filter screen layout: a LinearLayout root, a toolbar and an included filter
 * section that gets its own ElCreateFilterBinding. inflate builds the tree and hands its root to
 * bind, which resolves the included section first, then the toolbar, and constructs the binding
 * only once both exist.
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
 * A view binding class for the layout file {@code R.layout.activity_create_filter}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityCreateFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the nested binding for the included section, not the raw view, so its inner views are
   * reached through this object.
   */
  @NonNull
  public final ElCreateFilterBinding filter;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCreateFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ElCreateFilterBinding filter, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.filter = filter;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateFilterBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.filter;
      // Kept as a plain View because only its id is checked here; typing its children is left to
      // the nested binding.
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }
      // The nested bind runs before the toolbar lookup, so its work is already done if the toolbar
      // then turns out missing.
      ElCreateFilterBinding binding_filter = ElCreateFilterBinding.bind(filter);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCreateFilterBinding((LinearLayout) rootView, binding_filter, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
