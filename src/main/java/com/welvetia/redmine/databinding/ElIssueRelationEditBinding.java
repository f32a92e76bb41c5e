/*
 * Gives typed access to the seven required children of the el_issue_relation_edit layout, plus the
 * root LinearLayout. Both inflate methods create the views and delegate to bind, the single place
 * where ids are resolved. bind checks each child in a fixed order, then either returns an
 * immutable binding or throws a NullPointerException naming the first missing id. Callers that
 * already hold an inflated root can call bind directly.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ElIssueRelationEditBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; bind requires it to be a LinearLayout and casts it without
   * a check.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextInputEditText inputDelay;

  @NonNull
  public final TextInputEditText inputIssue;

  @NonNull
  public final TextInputLayout inputLayoutDelay;

  @NonNull
  public final TextInputLayout inputLayoutIssue;

  @NonNull
  public final TextInputLayout inputLayoutRelation;

  @NonNull
  public final TextInputEditText inputRelation;

  /**
   * Same object as rootView; bind takes it from the root by a cast instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout llContent;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private ElIssueRelationEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull TextInputEditText inputDelay, @NonNull TextInputEditText inputIssue,
      @NonNull TextInputLayout inputLayoutDelay, @NonNull TextInputLayout inputLayoutIssue,
      @NonNull TextInputLayout inputLayoutRelation, @NonNull TextInputEditText inputRelation,
      @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.inputDelay = inputDelay;
    this.inputIssue = inputIssue;
    this.inputLayoutDelay = inputLayoutDelay;
    this.inputLayoutIssue = inputLayoutIssue;
    this.inputLayoutRelation = inputLayoutRelation;
    this.inputRelation = inputRelation;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElIssueRelationEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElIssueRelationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when a parent is given; the
    // parent is used only for layout params here.
    View root = inflater.inflate(R.layout.el_issue_relation_edit, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent is not supported, because addView is invoked on
      // parent unconditionally.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElIssueRelationEditBinding bind(@NonNull View rootView) {
    // Tracks the id last looked up so that, after a break, the exception can report which child
    // was absent.
    int id;
    missingId: {
      id = R.id.btn_save;
      // Lookups run in a fixed order and stop at the first null; a layout missing both btn_save
      // and input_delay reports only btn_save.
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.input_delay;
      TextInputEditText inputDelay = ViewBindings.findChildViewById(rootView, id);
      if (inputDelay == null) {
        break missingId;
      }

      id = R.id.input_issue;
      TextInputEditText inputIssue = ViewBindings.findChildViewById(rootView, id);
      if (inputIssue == null) {
        break missingId;
      }

      id = R.id.input_layout_delay;
      TextInputLayout inputLayoutDelay = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDelay == null) {
        break missingId;
      }

      id = R.id.input_layout_issue;
      TextInputLayout inputLayoutIssue = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutIssue == null) {
        break missingId;
      }

      id = R.id.input_layout_relation;
      TextInputLayout inputLayoutRelation = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutRelation == null) {
        break missingId;
      }

      id = R.id.input_relation;
      TextInputEditText inputRelation = ViewBindings.findChildViewById(rootView, id);
      if (inputRelation == null) {
        break missingId;
      }

      // No lookup is needed here because the root is the view wanted; a non-LinearLayout root
      // throws ClassCastException at this cast.
      LinearLayout llContent = (LinearLayout) rootView;

      return new ElIssueRelationEditBinding((LinearLayout) rootView, btnSave, inputDelay, inputIssue,
          inputLayoutDelay, inputLayoutIssue, inputLayoutRelation, inputRelation, llContent);
    }
    // getResourceName turns the numeric id into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
