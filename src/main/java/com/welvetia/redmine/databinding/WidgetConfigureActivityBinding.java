/*
 * Wraps widget_configure_activity, a LinearLayout that includes two sub-layouts. bind finds the
 * view with id layout and the one with id toolbar_layout among the root's descendants. It wraps
 * each in its own binding class through that class's bind, so both public fields are nested
 * bindings rather than views.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class WidgetConfigureActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ElWidgetConfigBinding layout;

  @NonNull
  public final ElToolbarBinding toolbarLayout;

  private WidgetConfigureActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ElWidgetConfigBinding layout, @NonNull ElToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetConfigureActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetConfigureActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation and only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_configure_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetConfigureActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block; id then names the view that was not found.
    int id;
    // layout is bound before toolbar_layout is looked up, so any exception from
    // ElWidgetConfigBinding.bind is thrown before the toolbar is checked.
    missingId: {
      id = R.id.layout;
      // Fetched as a plain View because its concrete type is left to the nested binding.
      View layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      ElWidgetConfigBinding binding_layout = ElWidgetConfigBinding.bind(layout);

      id = R.id.toolbar_layout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      // The nested binding is built from the toolbar_layout view only after that view was found
      // non-null.
      ElToolbarBinding binding_toolbarLayout = ElToolbarBinding.bind(toolbarLayout);

      return new WidgetConfigureActivityBinding((LinearLayout) rootView, binding_layout,
          binding_toolbarLayout);
    }
    // If layout is missing, id still holds R.id.layout and the message names layout, whatever
    // toolbar_layout's state is.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
