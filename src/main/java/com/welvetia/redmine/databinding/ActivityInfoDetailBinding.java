/*
 * Holds the info detail screen's views, a LinearLayout root with a RedmineHtmlTextView and a
 * toolbar. bind checks description then toolbar and builds the binding only when both are found;
 * both inflate overloads end in bind.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.RedmineHtmlTextView;

/**
 * Binding for the info detail layout: the toolbar and the text shown under it.
 */
public final class ActivityInfoDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's RedmineHtmlTextView, so the description element in the layout must be that
   * class for the assignment in bind to succeed.
   */
  @NonNull
  public final RedmineHtmlTextView description;

  @NonNull
  public final Toolbar toolbar;

  private ActivityInfoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull RedmineHtmlTextView description, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.description = description;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInfoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInfoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but no attachment returns the layout's own root, which bind then casts
    // to LinearLayout.
    View root = inflater.inflate(R.layout.activity_info_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInfoDetailBinding bind(@NonNull View rootView) {
    // Holds whichever id is being resolved, so the throw below names description if it is absent
    // and toolbar only once description was found.
    int id;
    missingId: {
      id = R.id.description;
      RedmineHtmlTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityInfoDetailBinding((LinearLayout) rootView, description, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
