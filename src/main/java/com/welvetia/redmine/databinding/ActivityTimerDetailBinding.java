/*
 * Gives typed access to the activity_timer_detail layout under a ConstraintLayout root: a
 * chronometer text, project and issue rows with their remove buttons, an edit hint, a background
 * view, a toolbar and a floating action button. inflate builds the tree and forwards its root to
 * bind. bind checks eleven child ids one after another and builds the holder only when all are
 * present. The container field is not a separate child but the root itself, so container and
 * getRoot() return the same object.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityTimerDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnRemoveIssue;

  @NonNull
  public final ImageView btnRemoveProject;

  /**
   * Declared as a plain TextView, so only TextView methods are available through this field.
   */
  @NonNull
  public final TextView chronometer;

  /**
   * Holds the same object as rootView; bind assigns it from the root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView issues;

  @NonNull
  public final LinearLayout llSelectIssue;

  @NonNull
  public final LinearLayout llSelectProject;

  @NonNull
  public final TextView project;

  @NonNull
  public final TextView timerEditHint;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as a plain View, so only View methods can be reached through it.
   */
  @NonNull
  public final View viewTimerDataBackground;

  private ActivityTimerDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnRemoveIssue, @NonNull ImageView btnRemoveProject,
      @NonNull TextView chronometer, @NonNull ConstraintLayout container,
      @NonNull FloatingActionButton fab, @NonNull TextView issues,
      @NonNull LinearLayout llSelectIssue, @NonNull LinearLayout llSelectProject,
      @NonNull TextView project, @NonNull TextView timerEditHint, @NonNull Toolbar toolbar,
      @NonNull View viewTimerDataBackground) {
    this.rootView = rootView;
    this.btnRemoveIssue = btnRemoveIssue;
    this.btnRemoveProject = btnRemoveProject;
    this.chronometer = chronometer;
    this.container = container;
    this.fab = fab;
    this.issues = issues;
    this.llSelectIssue = llSelectIssue;
    this.llSelectProject = llSelectProject;
    this.project = project;
    this.timerEditHint = timerEditHint;
    this.toolbar = toolbar;
    this.viewTimerDataBackground = viewTimerDataBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root's layout_ attributes get no layout parameters until it is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent only supplies layout parameters. addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_timer_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimerDetailBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a break leaves id on the first child that is missing.
    int id;
    missingId: {
      id = R.id.btn_remove_issue;
      ImageView btnRemoveIssue = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveIssue == null) {
        break missingId;
      }

      id = R.id.btn_remove_project;
      ImageView btnRemoveProject = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveProject == null) {
        break missingId;
      }

      id = R.id.chronometer;
      TextView chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      // container is the root itself, cast here without any lookup, so it can never trigger the
      // missing-view error. A root that is not a ConstraintLayout fails here with
      // ClassCastException before fab is searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.issues;
      TextView issues = ViewBindings.findChildViewById(rootView, id);
      if (issues == null) {
        break missingId;
      }

      id = R.id.ll_select_issue;
      LinearLayout llSelectIssue = ViewBindings.findChildViewById(rootView, id);
      if (llSelectIssue == null) {
        break missingId;
      }

      id = R.id.ll_select_project;
      LinearLayout llSelectProject = ViewBindings.findChildViewById(rootView, id);
      if (llSelectProject == null) {
        break missingId;
      }

      id = R.id.project;
      TextView project = ViewBindings.findChildViewById(rootView, id);
      if (project == null) {
        break missingId;
      }

      id = R.id.timer_edit_hint;
      TextView timerEditHint = ViewBindings.findChildViewById(rootView, id);
      if (timerEditHint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_timer_data_background;
      View viewTimerDataBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewTimerDataBackground == null) {
        break missingId;
      }

      // rootView and container receive the same reference, so both fields name the layout root.
      return new ActivityTimerDetailBinding((ConstraintLayout) rootView, btnRemoveIssue,
          btnRemoveProject, chronometer, container, fab, issues, llSelectIssue, llSelectProject,
          project, timerEditHint, toolbar, viewTimerDataBackground);
    }
    // If the first three lookups succeed and fab is absent, id holds R.id.fab here and the message
    // ends with that resource's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
