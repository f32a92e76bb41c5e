/*
 * Binds the activity_main layout, whose LinearLayout root holds a custom bottom navigation, a text
 * view with id chronometer, a FrameLayout container and a toolbar. Both inflate overloads inflate
 * the resource and call bind. bind checks the four ids in alphabetical order. It either returns an
 * instance holding every reference or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.BadgeBottomNavigationView;

/**
 * A view binding class for the layout file {@code R.layout.activity_main}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * BadgeBottomNavigationView is a custom view from the app's view.custom package, and the lookup
   * must return that exact class or a subclass.
   */
  @NonNull
  public final BadgeBottomNavigationView bottomNavigation;

  /**
   * Despite its id, chronometer is typed as a plain TextView, so only TextView methods are
   * available without a cast.
   */
  @NonNull
  public final TextView chronometer;

  /**
   * container is exposed as a FrameLayout; this binding does not place anything inside it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar toolbar;

  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BadgeBottomNavigationView bottomNavigation, @NonNull TextView chronometer,
      @NonNull FrameLayout container, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.chronometer = chronometer;
    this.container = container;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false sets layout params from the parent without attaching, and
    // returns the inflated root that bind expects.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    // The order is bottom_navigation, chronometer, container, toolbar. If chronometer and toolbar
    // are both absent, the exception reports chronometer.
    missingId: {
      id = R.id.bottom_navigation;
      BadgeBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.chronometer;
      TextView chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation, chronometer,
          container, toolbar);
    }
    // Only the first missing id is reported; any later missing ids show up one at a time on later
    // binds.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException, and its message carries the full resource name,
    // for example package:id/container.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
