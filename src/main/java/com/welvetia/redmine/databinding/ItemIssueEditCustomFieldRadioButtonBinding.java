/*
 * Binds a custom-field row whose LinearLayout root contains a title TextView and a RadioGroup.
 * Both children are required, and bind looks them up in the order radio_group then title. If both
 * are missing, the error therefore names radio_group.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ItemIssueEditCustomFieldRadioButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView title;

  private ItemIssueEditCustomFieldRadioButtonBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup radioGroup, @NonNull TextView title) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueEditCustomFieldRadioButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the LinearLayout root gets no layout parameters derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueEditCustomFieldRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the call returns the inflated LinearLayout rather than
    // parent. Adding it by hand below keeps bind working on the right view.
    View root = inflater.inflate(R.layout.item_issue_edit_custom_field_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueEditCustomFieldRadioButtonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.radio_group;
      // The assignment to RadioGroup throws ClassCastException if radio_group refers to a view of
      // another type.
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type throws ClassCastException here.
      return new ItemIssueEditCustomFieldRadioButtonBinding((LinearLayout) rootView, radioGroup,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
