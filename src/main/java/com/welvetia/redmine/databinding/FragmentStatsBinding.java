/*
 * Inflates or wraps fragment_stats and binds it in one pass. A LinearLayout becomes a plain field,
 * four included views are each wrapped by their own binding's bind, and the root itself fills the
 * swipeLayout field. Bind walks the ids in a fixed order and builds the binding only when every
 * lookup succeeds; otherwise it throws, naming the first missing id. Nested binds that fail throw
 * from inside themselves instead.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.fragment_stats}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class FragmentStatsBinding implements ViewBinding {
  /**
   * The SwipeRefreshLayout root, shared with the swipeLayout field.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ElProfileChartProjectsBinding chartProjects;

  @NonNull
  public final ElStatsChartWorkdayBinding chartWorkday;

  /**
   * The only direct child kept as a plain view; every other field except the root wraps an
   * included layout.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ElStatsIssueBinding statsIssue;

  /**
   * ElStatsSummaryBinding.bind needs the included root to be a CardView with a tv_summary child. A
   * missing tv_summary throws from inside that bind, naming tv_summary rather than stats_summary.
   */
  @NonNull
  public final ElStatsSummaryBinding statsSummary;

  /**
   * Not looked up by id; it is the root cast, so it equals rootView.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private; only bind constructs it, once all lookups have passed.
   */
  private FragmentStatsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ElProfileChartProjectsBinding chartProjects,
      @NonNull ElStatsChartWorkdayBinding chartWorkday, @NonNull LinearLayout llContent,
      @NonNull ElStatsIssueBinding statsIssue, @NonNull ElStatsSummaryBinding statsSummary,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.chartProjects = chartProjects;
    this.chartWorkday = chartWorkday;
    this.llContent = llContent;
    this.statsIssue = statsIssue;
    this.statsSummary = statsSummary;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself. Attaching happens below only when asked,
    // with a parent that must be non-null.
    View root = inflater.inflate(R.layout.fragment_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatsBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // The lookup order is chart_projects, chart_workday, ll_content, stats_issue, stats_summary.
      // If stats_issue is missing, both chart bindings and llContent are built before the break,
      // and then discarded.
      id = R.id.chart_projects;
      View chartProjects = ViewBindings.findChildViewById(rootView, id);
      if (chartProjects == null) {
        break missingId;
      }
      ElProfileChartProjectsBinding binding_chartProjects =
          ElProfileChartProjectsBinding.bind(chartProjects);

      id = R.id.chart_workday;
      View chartWorkday = ViewBindings.findChildViewById(rootView, id);
      if (chartWorkday == null) {
        break missingId;
      }
      ElStatsChartWorkdayBinding binding_chartWorkday =
          ElStatsChartWorkdayBinding.bind(chartWorkday);

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.stats_issue;
      View statsIssue = ViewBindings.findChildViewById(rootView, id);
      if (statsIssue == null) {
        break missingId;
      }
      // Each included view is null-checked first and then bound, so a missing include is reported
      // under its own id.
      ElStatsIssueBinding binding_statsIssue = ElStatsIssueBinding.bind(statsIssue);

      id = R.id.stats_summary;
      View statsSummary = ViewBindings.findChildViewById(rootView, id);
      if (statsSummary == null) {
        break missingId;
      }
      // Any exception thrown here comes from ElStatsSummaryBinding's own lookup, not from this
      // method's id.
      ElStatsSummaryBinding binding_statsSummary = ElStatsSummaryBinding.bind(statsSummary);

      // The root doubles as the swipe layout, with no lookup; a root of another type throws
      // ClassCastException.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      return new FragmentStatsBinding((SwipeRefreshLayout) rootView, binding_chartProjects,
          binding_chartWorkday, llContent, binding_statsIssue, binding_statsSummary, swipeLayout);
    }
    // id still holds the lookup that broke out, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
