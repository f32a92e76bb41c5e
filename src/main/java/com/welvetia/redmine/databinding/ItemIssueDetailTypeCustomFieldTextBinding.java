/*
 * Binds the item_issue_detail_type_custom_field_text layout, whose root is itself the only bound
 * view, so title and getRoot return the same RedmineHtmlTextView. Both inflate overloads end in
 * bind, which looks up no children.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.RedmineHtmlTextView;

public final class ItemIssueDetailTypeCustomFieldTextBinding implements ViewBinding {
  @NonNull
  private final RedmineHtmlTextView rootView;

  @NonNull
  public final RedmineHtmlTextView title;

  private ItemIssueDetailTypeCustomFieldTextBinding(@NonNull RedmineHtmlTextView rootView,
      @NonNull RedmineHtmlTextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public RedmineHtmlTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldTextBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the layout's root is returned, not the parent. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_issue_detail_type_custom_field_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIssueDetailTypeCustomFieldTextBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null would be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched, so a root of any other class throws
    // ClassCastException.
    RedmineHtmlTextView title = (RedmineHtmlTextView) rootView;

    return new ItemIssueDetailTypeCustomFieldTextBinding((RedmineHtmlTextView) rootView, title);
  }
}
