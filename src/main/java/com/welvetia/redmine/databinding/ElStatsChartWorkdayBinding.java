/*
 * Inflates or wraps the el_stats_chart_workday view tree, whose root is a CardView, and resolves a
 * BarChartView and two text views into public final fields. Both inflate overloads end in bind,
 * which checks chart_work, tv_best_hours and tv_best_work_day in order and throws for the first
 * one absent.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.db.chart.view.BarChartView;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_stats_chart_workday}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElStatsChartWorkdayBinding implements ViewBinding {
  /**
   * Typed CardView, so getRoot returns CardView and bind casts the root to it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BarChartView chartWork;

  @NonNull
  public final TextView tvBestHours;

  @NonNull
  public final TextView tvBestWorkDay;

  /**
   * Only bind constructs this, after every view is known to be non-null.
   */
  private ElStatsChartWorkdayBinding(@NonNull CardView rootView, @NonNull BarChartView chartWork,
      @NonNull TextView tvBestHours, @NonNull TextView tvBestWorkDay) {
    this.rootView = rootView;
    this.chartWork = chartWork;
    this.tvBestHours = tvBestHours;
    this.tvBestWorkDay = tvBestWorkDay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElStatsChartWorkdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElStatsChartWorkdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the CardView root, not the parent; attaching is done below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.el_stats_chart_workday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElStatsChartWorkdayBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.chart_work;
      BarChartView chartWork = ViewBindings.findChildViewById(rootView, id);
      if (chartWork == null) {
        break missingId;
      }

      id = R.id.tv_best_hours;
      TextView tvBestHours = ViewBindings.findChildViewById(rootView, id);
      if (tvBestHours == null) {
        break missingId;
      }

      id = R.id.tv_best_work_day;
      TextView tvBestWorkDay = ViewBindings.findChildViewById(rootView, id);
      if (tvBestWorkDay == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, after all three lookups have
      // succeeded.
      return new ElStatsChartWorkdayBinding((CardView) rootView, chartWork, tvBestHours,
          tvBestWorkDay);
    }
    // A layout without chart_work stops at the first lookup, so the message names chart_work even
    // if the text views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
