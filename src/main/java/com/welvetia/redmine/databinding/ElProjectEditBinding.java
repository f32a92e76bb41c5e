/*
 * Inflates or wraps the el_project_edit view tree and resolves its eleven required children (a
 * button, two check boxes, six text inputs and two TextInputLayout containers) into public final
 * fields. Both inflate overloads lead to bind, which searches the ids in alphabetical order and
 * either builds the binding or throws for the first missing view. Every lookup must succeed; none
 * is optional, so a layout without any one of them cannot be bound.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_project_edit}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElProjectEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProjectCreate;

  @NonNull
  public final CheckBox checkInheritMembers;

  @NonNull
  public final CheckBox checkIsPublic;

  @NonNull
  public final TextInputEditText inputDescription;

  @NonNull
  public final TextInputEditText inputHomePage;

  @NonNull
  public final TextInputEditText inputIdentifier;

  /**
   * inputLayoutSubproject and inputLayoutTrackers are found under their own ids, separate from the
   * inputSubproject and inputTrackers edit fields.
   */
  @NonNull
  public final TextInputLayout inputLayoutSubproject;

  @NonNull
  public final TextInputLayout inputLayoutTrackers;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputSubproject;

  @NonNull
  public final TextInputEditText inputTrackers;

  /**
   * Private; bind calls it with all eleven views in the same alphabetical order as its lookups.
   */
  private ElProjectEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnProjectCreate,
      @NonNull CheckBox checkInheritMembers, @NonNull CheckBox checkIsPublic,
      @NonNull TextInputEditText inputDescription, @NonNull TextInputEditText inputHomePage,
      @NonNull TextInputEditText inputIdentifier, @NonNull TextInputLayout inputLayoutSubproject,
      @NonNull TextInputLayout inputLayoutTrackers, @NonNull TextInputEditText inputName,
      @NonNull TextInputEditText inputSubproject, @NonNull TextInputEditText inputTrackers) {
    this.rootView = rootView;
    this.btnProjectCreate = btnProjectCreate;
    this.checkInheritMembers = checkInheritMembers;
    this.checkIsPublic = checkIsPublic;
    this.inputDescription = inputDescription;
    this.inputHomePage = inputHomePage;
    this.inputIdentifier = inputIdentifier;
    this.inputLayoutSubproject = inputLayoutSubproject;
    this.inputLayoutTrackers = inputLayoutTrackers;
    this.inputName = inputName;
    this.inputSubproject = inputSubproject;
    this.inputTrackers = inputTrackers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElProjectEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElProjectEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind always sees the layout root; parent contributes layout params
    // only.
    View root = inflater.inflate(R.layout.el_project_edit, parent, false);
    // A true flag needs a non-null parent or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElProjectEditBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    // With eleven sequential lookups, a missing input_trackers is found only after ten successful
    // searches, while a missing btn_project_create stops the first one.
    missingId: {
      id = R.id.btn_project_create;
      Button btnProjectCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnProjectCreate == null) {
        break missingId;
      }

      id = R.id.check_inherit_members;
      CheckBox checkInheritMembers = ViewBindings.findChildViewById(rootView, id);
      if (checkInheritMembers == null) {
        break missingId;
      }

      // checkInheritMembers and checkIsPublic are both CheckBox, so swapping their ids in the
      // layout would still bind without error.
      id = R.id.check_is_public;
      CheckBox checkIsPublic = ViewBindings.findChildViewById(rootView, id);
      if (checkIsPublic == null) {
        break missingId;
      }

      id = R.id.input_description;
      TextInputEditText inputDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputDescription == null) {
        break missingId;
      }

      id = R.id.input_home_page;
      TextInputEditText inputHomePage = ViewBindings.findChildViewById(rootView, id);
      if (inputHomePage == null) {
        break missingId;
      }

      id = R.id.input_identifier;
      TextInputEditText inputIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (inputIdentifier == null) {
        break missingId;
      }

      id = R.id.input_layout_subproject;
      // Assigning to TextInputLayout casts the lookup result; if input_layout_subproject named a
      // view of another type, ClassCastException would be thrown rather than the missing-view
      // error.
      TextInputLayout inputLayoutSubproject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutSubproject == null) {
        break missingId;
      }

      id = R.id.input_layout_trackers;
      TextInputLayout inputLayoutTrackers = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTrackers == null) {
        break missingId;
      }

      id = R.id.input_name;
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_subproject;
      TextInputEditText inputSubproject = ViewBindings.findChildViewById(rootView, id);
      if (inputSubproject == null) {
        break missingId;
      }

      id = R.id.input_trackers;
      TextInputEditText inputTrackers = ViewBindings.findChildViewById(rootView, id);
      if (inputTrackers == null) {
        break missingId;
      }

      // The LinearLayout cast on the root happens only after all eleven lookups succeed.
      return new ElProjectEditBinding((LinearLayout) rootView, btnProjectCreate,
          checkInheritMembers, checkIsPublic, inputDescription, inputHomePage, inputIdentifier,
          inputLayoutSubproject, inputLayoutTrackers, inputName, inputSubproject, inputTrackers);
    }
    // If both input_identifier and input_name were absent, id would still hold input_identifier,
    // so only that name appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
