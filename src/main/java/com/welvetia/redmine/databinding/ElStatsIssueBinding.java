/*
 * Inflates or wraps the el_stats_issue view tree, rooted in a CardView, and resolves one
 * BarChartView and four text views into public final fields. Both inflate overloads funnel into
 * bind, which searches the five ids in alphabetical order and either builds the binding or throws
 * for the first one it cannot find.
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
 * A view binding class for the layout file {@code R.layout.el_stats_issue}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElStatsIssueBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BarChartView chartIssues;

  @NonNull
  public final TextView tvHardIssueHoursMax;

  @NonNull
  public final TextView tvHardIssueHoursMin;

  @NonNull
  public final TextView tvHardMaxIssue;

  @NonNull
  public final TextView tvHardMinIssue;

  /**
   * Private; the argument order matches bind's lookup order.
   */
  private ElStatsIssueBinding(@NonNull CardView rootView, @NonNull BarChartView chartIssues,
      @NonNull TextView tvHardIssueHoursMax, @NonNull TextView tvHardIssueHoursMin,
      @NonNull TextView tvHardMaxIssue, @NonNull TextView tvHardMinIssue) {
    this.rootView = rootView;
    this.chartIssues = chartIssues;
    this.tvHardIssueHoursMax = tvHardIssueHoursMax;
    this.tvHardIssueHoursMin = tvHardIssueHoursMin;
    this.tvHardMaxIssue = tvHardMaxIssue;
    this.tvHardMinIssue = tvHardMinIssue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElStatsIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with false, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElStatsIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the result is the layout root; parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.el_stats_issue, parent, false);
    // With true, parent must be non-null, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElStatsIssueBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.chart_issues;
      BarChartView chartIssues = ViewBindings.findChildViewById(rootView, id);
      if (chartIssues == null) {
        break missingId;
      }

      id = R.id.tv_hard_issue_hours_max;
      TextView tvHardIssueHoursMax = ViewBindings.findChildViewById(rootView, id);
      if (tvHardIssueHoursMax == null) {
        break missingId;
      }

      id = R.id.tv_hard_issue_hours_min;
      // tvHardIssueHoursMin and the other three text views share one type, so the id alone decides
      // which field each view fills.
      TextView tvHardIssueHoursMin = ViewBindings.findChildViewById(rootView, id);
      if (tvHardIssueHoursMin == null) {
        break missingId;
      }

      id = R.id.tv_hard_max_issue;
      TextView tvHardMaxIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvHardMaxIssue == null) {
        break missingId;
      }

      id = R.id.tv_hard_min_issue;
      TextView tvHardMinIssue = ViewBindings.findChildViewById(rootView, id);
      if (tvHardMinIssue == null) {
        break missingId;
      }

      // The root is cast to CardView only after all five views exist; any other root type throws
      // ClassCastException here.
      return new ElStatsIssueBinding((CardView) rootView, chartIssues, tvHardIssueHoursMax,
          tvHardIssueHoursMin, tvHardMaxIssue, tvHardMinIssue);
    }
    // If tv_hard_issue_hours_min and tv_hard_min_issue were both absent, id still holds
    // tv_hard_issue_hours_min, the earlier of the two, so only it is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
