/*
 * Inflates or wraps the el_issue_create_category view tree and resolves a button and two text
 * inputs into public final fields. Both inflate overloads end in bind, which checks btn_create,
 * input_assign_to and input_category in that order and throws for the first one missing.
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

import com.google.android.material.textfield.TextInputEditText;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_issue_create_category}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElIssueCreateCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final TextInputEditText inputAssignTo;

  @NonNull
  public final TextInputEditText inputCategory;

  /**
   * Private so the only instances are those bind builds after null-checking every view.
   */
  private ElIssueCreateCategoryBinding(@NonNull LinearLayout rootView, @NonNull Button btnCreate,
      @NonNull TextInputEditText inputAssignTo, @NonNull TextInputEditText inputCategory) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.inputAssignTo = inputAssignTo;
    this.inputCategory = inputCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElIssueCreateCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is left detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElIssueCreateCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root; the flag is applied by
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.el_issue_create_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElIssueCreateCategoryBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.btn_create;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.input_assign_to;
      TextInputEditText inputAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputAssignTo == null) {
        break missingId;
      }

      id = R.id.input_category;
      // inputAssignTo and inputCategory share a type, so only the id tells them apart.
      TextInputEditText inputCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputCategory == null) {
        break missingId;
      }

      // The root is cast only after all three lookups; a root of another type throws
      // ClassCastException here.
      return new ElIssueCreateCategoryBinding((LinearLayout) rootView, btnCreate, inputAssignTo,
          inputCategory);
    }
    // When btn_create is absent, neither input is searched and the message names btn_create.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
