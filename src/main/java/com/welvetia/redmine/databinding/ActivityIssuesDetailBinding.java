/*
 * Binds the activity_issues_detail layout, whose FrameLayout root holds a floating action menu
 * with eight action buttons, a favorite icon, three text views, a list inside a swipe-to-refresh
 * wrapper, and a toolbar. Both inflate overloads produce the view tree and call bind. bind looks
 * up the sixteen ids in alphabetical order, and each lookup must succeed before the next one runs.
 * The first absent id stops the search and turns into a NullPointerException carrying that id's
 * resource name. Only a complete set of references reaches the private constructor, which stores
 * them in public final fields.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_issues_detail}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityIssuesDetailBinding implements ViewBinding {
  /**
   * The root is private; getRoot exposes it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the first of eight buttons from the com.github.clans.fab library. The eight are bound
   * as separate fields, so each can get its own listener.
   */
  @NonNull
  public final FloatingActionButton actionAddCoworker;

  @NonNull
  public final FloatingActionButton actionAddRelation;

  @NonNull
  public final FloatingActionButton actionAddSubtask;

  @NonNull
  public final FloatingActionButton actionAddTime;

  @NonNull
  public final FloatingActionButton actionAttachFile;

  @NonNull
  public final FloatingActionButton actionFavorite;

  @NonNull
  public final FloatingActionButton actionStartTask;

  @NonNull
  public final FloatingActionButton actionTags;

  /**
   * favorite is an ImageView that is separate from the actionFavorite button, so the two need to
   * be updated independently.
   */
  @NonNull
  public final ImageView favorite;

  @NonNull
  public final TextView issues;

  /**
   * issuesActions is a FloatingActionMenu from the same library as the action buttons and is bound
   * as its own field, apart from those buttons.
   */
  @NonNull
  public final FloatingActionMenu issuesActions;

  @NonNull
  public final TextView project;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * tvPriority is a plain TextView, so any formatting of the priority is left to the caller.
   */
  @NonNull
  public final TextView tvPriority;

  /**
   * Because eight parameters share the type FloatingActionButton and three share TextView,
   * swapping two arguments in a call would still compile but would wire the wrong views. bind's
   * argument order must match this parameter list exactly.
   */
  private ActivityIssuesDetailBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton actionAddCoworker,
      @NonNull FloatingActionButton actionAddRelation,
      @NonNull FloatingActionButton actionAddSubtask, @NonNull FloatingActionButton actionAddTime,
      @NonNull FloatingActionButton actionAttachFile, @NonNull FloatingActionButton actionFavorite,
      @NonNull FloatingActionButton actionStartTask, @NonNull FloatingActionButton actionTags,
      @NonNull ImageView favorite, @NonNull TextView issues,
      @NonNull FloatingActionMenu issuesActions, @NonNull TextView project,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeLayout,
      @NonNull Toolbar toolbar, @NonNull TextView tvPriority) {
    this.rootView = rootView;
    this.actionAddCoworker = actionAddCoworker;
    this.actionAddRelation = actionAddRelation;
    this.actionAddSubtask = actionAddSubtask;
    this.actionAddTime = actionAddTime;
    this.actionAttachFile = actionAttachFile;
    this.actionFavorite = actionFavorite;
    this.actionStartTask = actionStartTask;
    this.actionTags = actionTags;
    this.favorite = favorite;
    this.issues = issues;
    this.issuesActions = issuesActions;
    this.project = project;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.tvPriority = tvPriority;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIssuesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIssuesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; attaching is left to the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_issues_detail, parent, false);
    // A true flag with a null parent makes addView throw, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIssuesDetailBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    // The ids are checked in alphabetical order, from action_add_coworker through tv_priority. If
    // action_tags and project are both missing, the exception reports action_tags, because it is
    // searched first.
    missingId: {
      id = R.id.action_add_coworker;
      FloatingActionButton actionAddCoworker = ViewBindings.findChildViewById(rootView, id);
      if (actionAddCoworker == null) {
        break missingId;
      }

      id = R.id.action_add_relation;
      FloatingActionButton actionAddRelation = ViewBindings.findChildViewById(rootView, id);
      if (actionAddRelation == null) {
        break missingId;
      }

      id = R.id.action_add_subtask;
      FloatingActionButton actionAddSubtask = ViewBindings.findChildViewById(rootView, id);
      if (actionAddSubtask == null) {
        break missingId;
      }

      id = R.id.action_add_time;
      FloatingActionButton actionAddTime = ViewBindings.findChildViewById(rootView, id);
      if (actionAddTime == null) {
        break missingId;
      }

      id = R.id.action_attach_file;
      FloatingActionButton actionAttachFile = ViewBindings.findChildViewById(rootView, id);
      if (actionAttachFile == null) {
        break missingId;
      }

      id = R.id.action_favorite;
      FloatingActionButton actionFavorite = ViewBindings.findChildViewById(rootView, id);
      if (actionFavorite == null) {
        break missingId;
      }

      id = R.id.action_start_task;
      FloatingActionButton actionStartTask = ViewBindings.findChildViewById(rootView, id);
      if (actionStartTask == null) {
        break missingId;
      }

      id = R.id.action_tags;
      FloatingActionButton actionTags = ViewBindings.findChildViewById(rootView, id);
      if (actionTags == null) {
        break missingId;
      }

      // The lookup for the favorite id returns an ImageView, separate from the action_favorite
      // button checked earlier.
      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.issues;
      TextView issues = ViewBindings.findChildViewById(rootView, id);
      if (issues == null) {
        break missingId;
      }

      // The issues_actions lookup must produce a FloatingActionMenu; a view of another class under
      // that id would fail the assignment with ClassCastException rather than the missing-view
      // error.
      id = R.id.issues_actions;
      FloatingActionMenu issuesActions = ViewBindings.findChildViewById(rootView, id);
      if (issuesActions == null) {
        break missingId;
      }

      id = R.id.project;
      TextView project = ViewBindings.findChildViewById(rootView, id);
      if (project == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_priority;
      TextView tvPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvPriority == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root, and all sixteen references are known to be non-null at
      // this point.
      return new ActivityIssuesDetailBinding((FrameLayout) rootView, actionAddCoworker,
          actionAddRelation, actionAddSubtask, actionAddTime, actionAttachFile, actionFavorite,
          actionStartTask, actionTags, favorite, issues, issuesActions, project, recyclerView,
          swipeLayout, toolbar, tvPriority);
    }
    // id still holds the lookup that failed, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the full
    // resource name, for example package:id/tv_priority.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
