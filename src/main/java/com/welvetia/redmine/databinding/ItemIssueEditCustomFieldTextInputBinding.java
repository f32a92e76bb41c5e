/*
 * Binds the free-text custom field: a TextInputLayout root around a TextInputEditText. editText is
 * found by ID and inputLayoutText is the root itself. Both inflate overloads finish in bind, which
 * throws a NullPointerException naming edit_text if that child is missing.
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

public final class ItemIssueEditCustomFieldTextInputBinding implements ViewBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextInputLayout inputLayoutText;

  private ItemIssueEditCustomFieldTextInputBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText editText, @NonNull TextInputLayout inputLayoutText) {
    this.rootView = rootView;
    this.editText = editText;
    this.inputLayoutText = inputLayoutText;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueEditCustomFieldTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueEditCustomFieldTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the return value is the TextInputLayout root, which bind
    // needs; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.item_issue_edit_custom_field_text_input, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueEditCustomFieldTextInputBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.edit_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // This is cast rather than looked up because the root is the input layout; a different root
      // type throws ClassCastException.
      TextInputLayout inputLayoutText = (TextInputLayout) rootView;

      return new ItemIssueEditCustomFieldTextInputBinding((TextInputLayout) rootView, editText,
          inputLayoutText);
    }
    // At this point id is always R.id.edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
