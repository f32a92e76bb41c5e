/*
 * Binds the el_menu_select_plugin layout, whose LinearLayout root is exposed both as the root and
 * as llSelectPlugin, alongside a single TextView child. The inflate methods create the view and
 * call bind. bind resolves the one child id, then builds the binding or throws a
 * NullPointerException naming that id.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ElMenuSelectPluginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken from the root by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llSelectPlugin;

  @NonNull
  public final TextView pluginTitle;

  private ElMenuSelectPluginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSelectPlugin, @NonNull TextView pluginTitle) {
    this.rootView = rootView;
    this.llSelectPlugin = llSelectPlugin;
    this.pluginTitle = pluginTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElMenuSelectPluginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElMenuSelectPluginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the layout root; a non-null parent is required
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.el_menu_select_plugin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElMenuSelectPluginBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before plugin_title is searched.
    LinearLayout llSelectPlugin = (LinearLayout) rootView;

    String missingId;
    int id;
    missingId: {
      id = R.id.plugin_title;
      TextView pluginTitle = ViewBindings.findChildViewById(rootView, id);
      if (pluginTitle == null) {
        break missingId;
      }

      return new ElMenuSelectPluginBinding((LinearLayout) rootView, llSelectPlugin, pluginTitle);
    }
    // The only id that can be missing here is plugin_title, so it is the one reported.
    missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
