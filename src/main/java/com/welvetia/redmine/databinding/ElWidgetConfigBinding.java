/*
 * Inflates or wraps the el_widget_config layout and resolves sixteen child views into final typed
 * fields. These are a button, four edit fields with their six TextInputLayouts, and a radio group
 * with two radio buttons. Both inflate overloads hand the root to bind. Bind looks up each id
 * under the root in a fixed order and builds the binding only when all are found; otherwise it
 * throws, naming the first id that failed. Callers then read and write these views through the
 * fields, with no further findViewById calls.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_widget_config}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElWidgetConfigBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it to LinearLayout, so the layout's top view must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRefresh;

  /**
   * Each edit field and each TextInputLayout is found by its own id. Bind never derives one from
   * the other, so the layout must give every one of them an id.
   */
  @NonNull
  public final TextInputEditText inputAssignTo;

  @NonNull
  public final TextInputEditText inputAuthor;

  /**
   * There are six layouts but only four edit fields. The author and assign-to inputs, for example,
   * each have a matching layout and edit field, but no layout is paired by code with any field.
   */
  @NonNull
  public final TextInputLayout inputLayoutAssignTo;

  @NonNull
  public final TextInputLayout inputLayoutAuthor;

  @NonNull
  public final TextInputLayout inputLayoutPriority;

  @NonNull
  public final TextInputLayout inputLayoutProject;

  @NonNull
  public final TextInputLayout inputLayoutStatus;

  @NonNull
  public final TextInputLayout inputLayoutTracker;

  @NonNull
  public final TextInputEditText inputPriority;

  @NonNull
  public final TextInputEditText inputProject;

  @NonNull
  public final TextInputEditText inputStatus;

  @NonNull
  public final TextInputEditText inputTracker;

  /**
   * Both radio buttons are looked up directly under the root, not through rgWidgetTasks, so
   * finding them does not depend on the group being found first.
   */
  @NonNull
  public final RadioButton rbMyTasks;

  @NonNull
  public final RadioButton rbProjectTasks;

  @NonNull
  public final RadioGroup rgWidgetTasks;

  /**
   * Private, so the only way to get an instance is bind, after all sixteen lookups have succeeded.
   */
  private ElWidgetConfigBinding(@NonNull LinearLayout rootView, @NonNull Button btnRefresh,
      @NonNull TextInputEditText inputAssignTo, @NonNull TextInputEditText inputAuthor,
      @NonNull TextInputLayout inputLayoutAssignTo, @NonNull TextInputLayout inputLayoutAuthor,
      @NonNull TextInputLayout inputLayoutPriority, @NonNull TextInputLayout inputLayoutProject,
      @NonNull TextInputLayout inputLayoutStatus, @NonNull TextInputLayout inputLayoutTracker,
      @NonNull TextInputEditText inputPriority, @NonNull TextInputEditText inputProject,
      @NonNull TextInputEditText inputStatus, @NonNull TextInputEditText inputTracker,
      @NonNull RadioButton rbMyTasks, @NonNull RadioButton rbProjectTasks,
      @NonNull RadioGroup rgWidgetTasks) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.inputAssignTo = inputAssignTo;
    this.inputAuthor = inputAuthor;
    this.inputLayoutAssignTo = inputLayoutAssignTo;
    this.inputLayoutAuthor = inputLayoutAuthor;
    this.inputLayoutPriority = inputLayoutPriority;
    this.inputLayoutProject = inputLayoutProject;
    this.inputLayoutStatus = inputLayoutStatus;
    this.inputLayoutTracker = inputLayoutTracker;
    this.inputPriority = inputPriority;
    this.inputProject = inputProject;
    this.inputStatus = inputStatus;
    this.inputTracker = inputTracker;
    this.rbMyTasks = rbMyTasks;
    this.rbProjectTasks = rbProjectTasks;
    this.rgWidgetTasks = rgWidgetTasks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and is told not to attach. Attaching happens
    // on the next lines, and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.el_widget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElWidgetConfigBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first null. If a layout lacks both
      // input_status and rb_my_tasks, only input_status is reported, because its lookup comes
      // first and breaks out.
      id = R.id.btn_refresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.input_assign_to;
      // findChildViewById is generic, so the result is cast to TextInputEditText on assignment. A
      // view of another type with this id fails with ClassCastException, not with the missing-id
      // message.
      TextInputEditText inputAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputAssignTo == null) {
        break missingId;
      }

      id = R.id.input_author;
      TextInputEditText inputAuthor = ViewBindings.findChildViewById(rootView, id);
      if (inputAuthor == null) {
        break missingId;
      }

      id = R.id.input_layout_assign_to;
      TextInputLayout inputLayoutAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutAssignTo == null) {
        break missingId;
      }

      id = R.id.input_layout_author;
      TextInputLayout inputLayoutAuthor = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutAuthor == null) {
        break missingId;
      }

      id = R.id.input_layout_priority;
      TextInputLayout inputLayoutPriority = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPriority == null) {
        break missingId;
      }

      id = R.id.input_layout_project;
      TextInputLayout inputLayoutProject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutProject == null) {
        break missingId;
      }

      id = R.id.input_layout_status;
      TextInputLayout inputLayoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutStatus == null) {
        break missingId;
      }

      id = R.id.input_layout_tracker;
      TextInputLayout inputLayoutTracker = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTracker == null) {
        break missingId;
      }

      id = R.id.input_priority;
      TextInputEditText inputPriority = ViewBindings.findChildViewById(rootView, id);
      if (inputPriority == null) {
        break missingId;
      }

      id = R.id.input_project;
      TextInputEditText inputProject = ViewBindings.findChildViewById(rootView, id);
      if (inputProject == null) {
        break missingId;
      }

      id = R.id.input_status;
      TextInputEditText inputStatus = ViewBindings.findChildViewById(rootView, id);
      if (inputStatus == null) {
        break missingId;
      }

      id = R.id.input_tracker;
      TextInputEditText inputTracker = ViewBindings.findChildViewById(rootView, id);
      if (inputTracker == null) {
        break missingId;
      }

      id = R.id.rb_my_tasks;
      RadioButton rbMyTasks = ViewBindings.findChildViewById(rootView, id);
      if (rbMyTasks == null) {
        break missingId;
      }

      id = R.id.rb_project_tasks;
      RadioButton rbProjectTasks = ViewBindings.findChildViewById(rootView, id);
      if (rbProjectTasks == null) {
        break missingId;
      }

      id = R.id.rg_widget_tasks;
      RadioGroup rgWidgetTasks = ViewBindings.findChildViewById(rootView, id);
      if (rgWidgetTasks == null) {
        break missingId;
      }

      // Runs only when none of the sixteen lookups broke out; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new ElWidgetConfigBinding((LinearLayout) rootView, btnRefresh, inputAssignTo,
          inputAuthor, inputLayoutAssignTo, inputLayoutAuthor, inputLayoutPriority,
          inputLayoutProject, inputLayoutStatus, inputLayoutTracker, inputPriority, inputProject,
          inputStatus, inputTracker, rbMyTasks, rbProjectTasks, rgWidgetTasks);
    }
    // Still holds the id of the lookup that failed; it is turned into a resource name so the
    // message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
