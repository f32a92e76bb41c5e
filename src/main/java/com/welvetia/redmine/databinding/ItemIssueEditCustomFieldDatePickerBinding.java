/*
 * Binds the date-picker custom field, whose root is a TextInputLayout that holds a
 * TextInputEditText. Only the edit text needs a lookup: dateInputLayoutText is the root itself, so
 * it and getRoot() return the same object. Both inflate overloads pass their result to bind, which
 * throws a NullPointerException naming date_edit_text if that child is absent.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ItemIssueEditCustomFieldDatePickerBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText dateEditText;

  @NonNull
  public final TextInputLayout dateInputLayoutText;

  private ItemIssueEditCustomFieldDatePickerBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText dateEditText, @NonNull TextInputLayout dateInputLayoutText) {
    this.rootView = rootView;
    this.dateEditText = dateEditText;
    this.dateInputLayoutText = dateInputLayoutText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueEditCustomFieldDatePickerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueEditCustomFieldDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the root is returned rather than parent; parent only
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.item_issue_edit_custom_field_date_picker, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueEditCustomFieldDatePickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.date_edit_text;
      TextInputEditText dateEditText = ViewBindings.findChildViewById(rootView, id);
      if (dateEditText == null) {
        break missingId;
      }

      // The root is the input layout, so it is cast rather than searched for; a root of any other
      // type throws ClassCastException.
      TextInputLayout dateInputLayoutText = (TextInputLayout) rootView;

      return new ItemIssueEditCustomFieldDatePickerBinding((TextInputLayout) rootView,
          dateEditText, dateInputLayoutText);
    }
    // This is reached only through the break, and at that point id is R.id.date_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
