/*
 * Holds typed references to the views of the el_create_filter layout: a save button, several
 * TextInputEditText and TextInputLayout fields, two radio buttons, a ConstraintLayout and a
 * TextView under a NestedScrollView root. Both inflate overloads turn the layout resource into a
 * view tree and pass it to bind. bind finds each required descendant by id in a fixed order, then
 * either builds the binding or throws naming the first id it could not find. Callers that already
 * have a tree built from this layout can call bind directly. A built binding keeps no other state,
 * and each field points to the same view for as long as the binding lives.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for the layout file {@code R.layout.el_create_filter}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElCreateFilterBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot; it is the very view passed to bind,
   * cast to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Every public view field is final and set once by the private constructor, which bind reaches
   * only after every lookup returned non-null, so no field of a built binding is ever null.
   */
  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextInputEditText inputAssignTo;

  @NonNull
  public final TextInputEditText inputAuthor;

  @NonNull
  public final TextInputEditText inputDueDateFrom;

  @NonNull
  public final TextInputEditText inputDueDateOptions;

  @NonNull
  public final TextInputEditText inputDueDateTo;

  @NonNull
  public final TextInputLayout inputLayoutAssignTo;

  @NonNull
  public final TextInputLayout inputLayoutAuthor;

  @NonNull
  public final TextInputLayout inputLayoutDueDateFrom;

  @NonNull
  public final TextInputLayout inputLayoutDueDateOptions;

  @NonNull
  public final TextInputLayout inputLayoutDueDateTo;

  @NonNull
  public final TextInputLayout inputLayoutPriority;

  @NonNull
  public final TextInputLayout inputLayoutProject;

  @NonNull
  public final TextInputLayout inputLayoutStatus;

  @NonNull
  public final TextInputLayout inputLayoutTracker;

  @NonNull
  public final TextInputLayout inputLayoutWatcher;

  @NonNull
  public final TextInputEditText inputPriority;

  @NonNull
  public final TextInputEditText inputProject;

  @NonNull
  public final TextInputEditText inputStatus;

  @NonNull
  public final TextInputEditText inputTracker;

  @NonNull
  public final TextInputEditText inputWatcher;

  /**
   * Here ll_content is a descendant found by id like the other views, unlike ElDealEditBinding
   * where the field of that name is the root itself.
   */
  @NonNull
  public final ConstraintLayout llContent;

  /**
   * The two radio buttons are bound independently; nothing in this class sets their checked state
   * or links them to the due-date inputs.
   */
  @NonNull
  public final RadioButton rbDueDateRange;

  @NonNull
  public final RadioButton rbDueDateSelect;

  /**
   * Bound like every other field, so the layout must still carry this id or bind fails.
   */
  @NonNull
  public final TextView textView5;

  /**
   * Private so instances come only from bind, which passes a non-null view for every parameter;
   * the body just stores references.
   */
  private ElCreateFilterBinding(@NonNull NestedScrollView rootView, @NonNull Button btnSave,
      @NonNull TextInputEditText inputAssignTo, @NonNull TextInputEditText inputAuthor,
      @NonNull TextInputEditText inputDueDateFrom, @NonNull TextInputEditText inputDueDateOptions,
      @NonNull TextInputEditText inputDueDateTo, @NonNull TextInputLayout inputLayoutAssignTo,
      @NonNull TextInputLayout inputLayoutAuthor,
      @NonNull TextInputLayout inputLayoutDueDateFrom,
      @NonNull TextInputLayout inputLayoutDueDateOptions,
      @NonNull TextInputLayout inputLayoutDueDateTo,
      @NonNull TextInputLayout inputLayoutPriority,
      @NonNull TextInputLayout inputLayoutProject, @NonNull TextInputLayout inputLayoutStatus,
      @NonNull TextInputLayout inputLayoutTracker, @NonNull TextInputLayout inputLayoutWatcher,
      @NonNull TextInputEditText inputPriority, @NonNull TextInputEditText inputProject,
      @NonNull TextInputEditText inputStatus, @NonNull TextInputEditText inputTracker,
      @NonNull TextInputEditText inputWatcher, @NonNull ConstraintLayout llContent,
      @NonNull RadioButton rbDueDateRange, @NonNull RadioButton rbDueDateSelect,
      @NonNull TextView textView5) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.inputAssignTo = inputAssignTo;
    this.inputAuthor = inputAuthor;
    this.inputDueDateFrom = inputDueDateFrom;
    this.inputDueDateOptions = inputDueDateOptions;
    this.inputDueDateTo = inputDueDateTo;
    this.inputLayoutAssignTo = inputLayoutAssignTo;
    this.inputLayoutAuthor = inputLayoutAuthor;
    this.inputLayoutDueDateFrom = inputLayoutDueDateFrom;
    this.inputLayoutDueDateOptions = inputLayoutDueDateOptions;
    this.inputLayoutDueDateTo = inputLayoutDueDateTo;
    this.inputLayoutPriority = inputLayoutPriority;
    this.inputLayoutProject = inputLayoutProject;
    this.inputLayoutStatus = inputLayoutStatus;
    this.inputLayoutTracker = inputLayoutTracker;
    this.inputLayoutWatcher = inputLayoutWatcher;
    this.inputPriority = inputPriority;
    this.inputProject = inputProject;
    this.inputStatus = inputStatus;
    this.inputTracker = inputTracker;
    this.inputWatcher = inputWatcher;
    this.llContent = llContent;
    this.rbDueDateRange = rbDueDateRange;
    this.rbDueDateSelect = rbDueDateSelect;
    this.textView5 = textView5;
  }

  /**
   * Narrows ViewBinding.getRoot to NestedScrollView so callers can use scroll-view methods without
   * a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container; the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ElCreateFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation, which always runs with attach false; when
   * attachToParent is true the root is added afterwards with addView, so parent must be non-null
   * in that case or addView throws NullPointerException.
   */
  @NonNull
  public static ElCreateFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while the false flag makes
    // inflate return the layout's own root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.el_create_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Looks views up in alphabetical order of their field names and stops at the first null.
   * Example: if both btn_save and input_author are absent, id still holds R.id.btn_save when the
   * search stops, so only that resource is named. rootView must be a tree from this layout, or one
   * with the same ids, whose root is a NestedScrollView.
   */
  @NonNull
  public static ElCreateFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // A break jumps past the return to the error path; the block otherwise ends in return, so the
    // code after it runs only when a view is missing.
    missingId: {
      id = R.id.btn_save;
      // findChildViewById searches below rootView, so ids resolve within this tree only, not
      // across the whole window.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.input_assign_to;
      TextInputEditText inputAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputAssignTo == null) {
        break missingId;
      }

      id = R.id.input_author;
      TextInputEditText inputAuthor = ViewBindings.findChildViewById(rootView, id);
      if (inputAuthor == null) {
        break missingId;
      }

      id = R.id.input_due_date_from;
      TextInputEditText inputDueDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (inputDueDateFrom == null) {
        break missingId;
      }

      id = R.id.input_due_date_options;
      TextInputEditText inputDueDateOptions = ViewBindings.findChildViewById(rootView, id);
      if (inputDueDateOptions == null) {
        break missingId;
      }

      id = R.id.input_due_date_to;
      TextInputEditText inputDueDateTo = ViewBindings.findChildViewById(rootView, id);
      if (inputDueDateTo == null) {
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

      id = R.id.input_layout_due_date_from;
      TextInputLayout inputLayoutDueDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDueDateFrom == null) {
        break missingId;
      }

      id = R.id.input_layout_due_date_options;
      TextInputLayout inputLayoutDueDateOptions = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDueDateOptions == null) {
        break missingId;
      }

      id = R.id.input_layout_due_date_to;
      TextInputLayout inputLayoutDueDateTo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDueDateTo == null) {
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

      id = R.id.input_layout_watcher;
      TextInputLayout inputLayoutWatcher = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWatcher == null) {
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

      id = R.id.input_watcher;
      TextInputEditText inputWatcher = ViewBindings.findChildViewById(rootView, id);
      if (inputWatcher == null) {
        break missingId;
      }

      id = R.id.ll_content;
      ConstraintLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rb_due_date_range;
      RadioButton rbDueDateRange = ViewBindings.findChildViewById(rootView, id);
      if (rbDueDateRange == null) {
        break missingId;
      }

      id = R.id.rb_due_date_select;
      RadioButton rbDueDateSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbDueDateSelect == null) {
        break missingId;
      }

      // Last of 25 lookups; reaching the return below means every child view was found.
      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root of another type fails here with
      // ClassCastException instead of a missing-view error.
      return new ElCreateFilterBinding((NestedScrollView) rootView, btnSave, inputAssignTo,
          inputAuthor, inputDueDateFrom, inputDueDateOptions, inputDueDateTo, inputLayoutAssignTo,
          inputLayoutAuthor, inputLayoutDueDateFrom, inputLayoutDueDateOptions, inputLayoutDueDateTo,
          inputLayoutPriority, inputLayoutProject, inputLayoutStatus, inputLayoutTracker,
          inputLayoutWatcher, inputPriority, inputProject, inputStatus, inputTracker, inputWatcher,
          llContent, rbDueDateRange, rbDueDateSelect, textView5);
    }
    // Reached only through a break; id holds the failing lookup's id, and getResourceName turns it
    // into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object exists yet at this point, so a failed bind leaves no half-built instance
    // behind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
