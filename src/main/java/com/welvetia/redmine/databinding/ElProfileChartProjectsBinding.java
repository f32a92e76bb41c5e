/*
 * Binds the el_profile_chart_projects layout, whose root is a CardView, to seven typed children
 * that include a bar chart from an external charting library. The inflate methods create the views
 * and always delegate to bind. bind looks up every id in a fixed order and stops at the first one
 * missing. It then throws a NullPointerException with that id's resource name, or returns a
 * binding whose fields never change.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.db.chart.view.BarChartView;
import com.welvetia.redmine.R;

public final class ElProfileChartProjectsBinding implements ViewBinding {
  /**
   * Private root, typed CardView; bind casts the given view to it unchecked when building the
   * instance.
   */
  @NonNull
  private final CardView rootView;

  /**
   * A ConstraintLayout Barrier is still a child view with an id, so it is looked up and
   * null-checked like the others.
   */
  @NonNull
  public final Barrier barrier7;

  @NonNull
  public final BarChartView chartProjects;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final TextView tvHourHint;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvProjectHours;

  @NonNull
  public final TextView tvProjects;

  /**
   * Private; bind is the only caller, and only after all seven lookups succeed.
   */
  private ElProfileChartProjectsBinding(@NonNull CardView rootView, @NonNull Barrier barrier7,
      @NonNull BarChartView chartProjects, @NonNull LinearLayout ll, @NonNull TextView tvHourHint,
      @NonNull TextView tvMonth, @NonNull TextView tvProjectHours, @NonNull TextView tvProjects) {
    this.rootView = rootView;
    this.barrier7 = barrier7;
    this.chartProjects = chartProjects;
    this.ll = ll;
    this.tvHourHint = tvHourHint;
    this.tvMonth = tvMonth;
    this.tvProjectHours = tvProjectHours;
    this.tvProjects = tvProjects;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElProfileChartProjectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElProfileChartProjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the CardView root, while a given parent supplies
    // layout params; attaching happens below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.el_profile_chart_projects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElProfileChartProjectsBinding bind(@NonNull View rootView) {
    // Records the id being searched so a failed lookup can be reported after the break.
    int id;
    missingId: {
      id = R.id.barrier7;
      Barrier barrier7 = ViewBindings.findChildViewById(rootView, id);
      if (barrier7 == null) {
        break missingId;
      }

      id = R.id.chart_projects;
      // BarChartView comes from an external library and is found like any platform view; a null
      // here skips the five later lookups.
      BarChartView chartProjects = ViewBindings.findChildViewById(rootView, id);
      if (chartProjects == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.tv_hour_hint;
      TextView tvHourHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHourHint == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_project_hours;
      TextView tvProjectHours = ViewBindings.findChildViewById(rootView, id);
      if (tvProjectHours == null) {
        break missingId;
      }

      id = R.id.tv_projects;
      TextView tvProjects = ViewBindings.findChildViewById(rootView, id);
      if (tvProjects == null) {
        break missingId;
      }

      // The CardView cast comes last, so a root of another type throws ClassCastException only
      // after every child is found.
      return new ElProfileChartProjectsBinding((CardView) rootView, barrier7, chartProjects, ll,
          tvHourHint, tvMonth, tvProjectHours, tvProjects);
    }
    // For example, if barrier7 and chart_projects exist but ll does not, id holds R.id.ll and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
