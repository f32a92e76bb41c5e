/*
 * Wraps the inflated about layout: its root LinearLayout plus the ll_developer container, toolbar
 * and version text. Both inflate overloads funnel into bind, which looks up each child id in turn
 * and either builds the binding or throws naming the first id it could not find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_abouts}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityAboutsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the given root to LinearLayout, so a layout with
   * another top element fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDeveloper;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView version;

  private ActivityAboutsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDeveloper,
      @NonNull Toolbar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.llDeveloper = llDeveloper;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; attaching is done by the explicit addView so bind
    // receives the layout's own root, not the parent. attachToParent true therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_abouts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutsBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.ll_developer;
      LinearLayout llDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (llDeveloper == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds; with toolbar and version both absent, the
      // toolbar check breaks first and the message names toolbar.
      return new ActivityAboutsBinding((LinearLayout) rootView, llDeveloper, toolbar, version);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
