/*
 * Binds the select-style custom field: a TextInputLayout root that wraps a TextInputEditText. The
 * edit text is found by ID, while selectInputLayoutText is the root itself, so it and getRoot()
 * are one object. Both inflate overloads end in bind, which reports select_edit_text by name when
 * that child cannot be found.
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

public final class ItemIssueEditCustomFieldSelectBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText selectEditText;

  @NonNull
  public final TextInputLayout selectInputLayoutText;

  private ItemIssueEditCustomFieldSelectBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText selectEditText, @NonNull TextInputLayout selectInputLayoutText) {
    this.rootView = rootView;
    this.selectEditText = selectEditText;
    this.selectInputLayoutText = selectInputLayoutText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent and no attach, so the root gets no layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false returns the root itself, with layout
    // parameters that match parent.
    View root = inflater.inflate(R.layout.item_issue_edit_custom_field_select, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueEditCustomFieldSelectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.select_edit_text;
      TextInputEditText selectEditText = ViewBindings.findChildViewById(rootView, id);
      if (selectEditText == null) {
        break missingId;
      }

      // The cast takes the place of a lookup because the input layout is the root; any other root
      // type throws ClassCastException.
      TextInputLayout selectInputLayoutText = (TextInputLayout) rootView;

      return new ItemIssueEditCustomFieldSelectBinding((TextInputLayout) rootView, selectEditText,
          selectInputLayoutText);
    }
    // id is R.id.select_edit_text here, because that is the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
