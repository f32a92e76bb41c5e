/*
 * Binds the item_issue_detail_type_custom_field_version layout, whose root is a plain TextView
 * that serves as both getRoot and title. bind only null-checks and casts the root, and both
 * inflate overloads route through it.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvetia.redmine.R;

public final class ItemIssueDetailTypeCustomFieldVersionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView title;

  private ItemIssueDetailTypeCustomFieldVersionBinding(@NonNull TextView rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldVersionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent gives the root no parent layout params and nothing to attach to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldVersionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_issue_detail_type_custom_field_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldVersionBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object is cast for both title and rootView, so a root that is not a TextView throws
    // ClassCastException.
    TextView title = (TextView) rootView;

    return new ItemIssueDetailTypeCustomFieldVersionBinding((TextView) rootView, title);
  }
}
