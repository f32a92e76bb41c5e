/*
 * Inflates or wraps the el_version_stats layout and resolves its six child views into final typed
 * fields, so callers reach the progress bar and the five text views without repeated lookups. Both
 * inflate overloads end in bind, and bind is the only place views are found. A binding is built
 * only when every lookup succeeds; otherwise bind throws, naming the first id that is missing. The
 * root must be a LinearLayout, because bind casts it.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_version_stats}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElVersionStatsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same view object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbIssuesProgress;

  @NonNull
  public final TextView tvIssueAll;

  @NonNull
  public final TextView tvIssueClosed;

  @NonNull
  public final TextView tvIssueOpen;

  @NonNull
  public final TextView tvPercent;

  @NonNull
  public final TextView tvTimeEstimate;

  /**
   * Private, so instances come only from bind, which passes every argument only after checking
   * that it is non-null.
   */
  private ElVersionStatsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbIssuesProgress, @NonNull TextView tvIssueAll,
      @NonNull TextView tvIssueClosed, @NonNull TextView tvIssueOpen, @NonNull TextView tvPercent,
      @NonNull TextView tvTimeEstimate) {
    this.rootView = rootView;
    this.pbIssuesProgress = pbIssuesProgress;
    this.tvIssueAll = tvIssueAll;
    this.tvIssueClosed = tvIssueClosed;
    this.tvIssueOpen = tvIssueOpen;
    this.tvPercent = tvPercent;
    this.tvTimeEstimate = tvTimeEstimate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElVersionStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElVersionStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false lets the inflater build layout params from parent without adding
    // the root, so the view is added only once, below. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.el_version_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElVersionStatsBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // For example, if only tv_issue_open is absent, the first three lookups succeed, and id
      // holds R.id.tv_issue_open at the break. The message then ends with that id's resource name,
      // in the form package:id/tv_issue_open.
      id = R.id.pb_issues_progress;
      ProgressBar pbIssuesProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbIssuesProgress == null) {
        break missingId;
      }

      id = R.id.tv_issue_all;
      TextView tvIssueAll = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueAll == null) {
        break missingId;
      }

      id = R.id.tv_issue_closed;
      TextView tvIssueClosed = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueClosed == null) {
        break missingId;
      }

      id = R.id.tv_issue_open;
      TextView tvIssueOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvIssueOpen == null) {
        break missingId;
      }

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = R.id.tv_time_estimate;
      TextView tvTimeEstimate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEstimate == null) {
        break missingId;
      }

      // Reached only after all six lookups have found views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new ElVersionStatsBinding((LinearLayout) rootView, pbIssuesProgress, tvIssueAll,
          tvIssueClosed, tvIssueOpen, tvPercent, tvTimeEstimate);
    }
    // Turns the numeric id that failed into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
