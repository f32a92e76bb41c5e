/*
 * Binds the el_pie_chart_legend layout, a LinearLayout root with two required children. inflate
 * creates the views and passes the root to bind. bind looks up legend_color and then legend_name,
 * returning an immutable binding or throwing a NullPointerException naming the first one absent.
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

public final class ElPieChartLegendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class placed under legend_color satisfies the lookup.
   */
  @NonNull
  public final View legendColor;

  @NonNull
  public final TextView legendName;

  private ElPieChartLegendBinding(@NonNull LinearLayout rootView, @NonNull View legendColor,
      @NonNull TextView legendName) {
    this.rootView = rootView;
    this.legendColor = legendColor;
    this.legendName = legendName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElPieChartLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElPieChartLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout root; when attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.el_pie_chart_legend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElPieChartLegendBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up value, which the error path turns into a resource name.
    int id;
    missingId: {
      id = R.id.legend_color;
      View legendColor = ViewBindings.findChildViewById(rootView, id);
      if (legendColor == null) {
        break missingId;
      }

      id = R.id.legend_name;
      TextView legendName = ViewBindings.findChildViewById(rootView, id);
      if (legendName == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both children are found, so a mistyped root still
      // passes both lookups first.
      return new ElPieChartLegendBinding((LinearLayout) rootView, legendColor, legendName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
