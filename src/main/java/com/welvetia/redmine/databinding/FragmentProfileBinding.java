/*
 * Inflates or wraps fragment_profile and binds it in one pass. Plain children become typed fields,
 * and each of the two included chart views is passed to its own binding's bind. The root is reused
 * as the swipeLayout field. Lookups run in a fixed order and stop at the first missing id, which
 * bind reports by resource name in a NullPointerException. Every inflate path goes through bind,
 * so this is the single place the views are found.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.other.CircleImageView;

/**
 * Binding for the profile layout: the user's header, the two included charts and the list of the
 * last time entries, all under the refresh layout that is the root.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The same object as swipeLayout, because bind casts the root for both.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  /**
   * Holds the nested binding object, not the raw included view.
   */
  @NonNull
  public final ElProfileChartProjectsBinding chartProjects;

  @NonNull
  public final ElStatsChartWorkdayBinding chartWorkday;

  @NonNull
  public final TextView mail;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Not looked up: bind casts the root into this field, so it and rootView are identical.
   */
  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  /**
   * Private; bind supplies every argument after its null checks.
   */
  private FragmentProfileBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull CircleImageView avatar, @NonNull ElProfileChartProjectsBinding chartProjects,
      @NonNull ElStatsChartWorkdayBinding chartWorkday, @NonNull TextView mail,
      @NonNull TextView name, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeLayout) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.chartProjects = chartProjects;
    this.chartWorkday = chartWorkday;
    this.mail = mail;
    this.name = name;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; the root is attached below when asked, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Overwritten before every lookup; after a break it still holds the id that failed and feeds
    // the error message.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.chart_projects;
      // Found as a plain View and checked before its nested bind runs, so a missing include is
      // reported here by chart_projects' name.
      View chartProjects = ViewBindings.findChildViewById(rootView, id);
      if (chartProjects == null) {
        break missingId;
      }
      // Any failure inside the nested bind propagates straight out of this method instead of
      // through id.
      ElProfileChartProjectsBinding binding_chartProjects =
          ElProfileChartProjectsBinding.bind(chartProjects);

      id = R.id.chart_workday;
      View chartWorkday = ViewBindings.findChildViewById(rootView, id);
      if (chartWorkday == null) {
        break missingId;
      }
      ElStatsChartWorkdayBinding binding_chartWorkday =
          ElStatsChartWorkdayBinding.bind(chartWorkday);

      id = R.id.mail;
      TextView mail = ViewBindings.findChildViewById(rootView, id);
      if (mail == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Needs no lookup and no null check. The cast throws ClassCastException if the root is not a
      // SwipeRefreshLayout.
      SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView;

      // The same root is cast again, so rootView and swipeLayout hold one object.
      return new FragmentProfileBinding((SwipeRefreshLayout) rootView, avatar,
          binding_chartProjects, binding_chartWorkday, mail, name, recyclerView, swipeLayout);
    }
    // Names the id that caused the break; failures inside the nested binds never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
