/*
 * Binds the issue edit screen: a LinearLayout root with an Aztec HTML formatting toolbar, an
 * included edit section wrapped in ElIssueEditBinding, a SwipeRefreshLayout and the app toolbar.
 * bind checks the four ids in order, turning the included section into its nested binding as soon
 * as it is found, and throws naming the first missing id; inflate only builds the tree and
 * delegates to it.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import org.wordpress.aztec.toolbar.AztecToolbar;

/**
 * A view binding class for the layout file {@code R.layout.activity_edit_issue}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityEditIssueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Distinct from toolbar: this one is the org.wordpress.aztec AztecToolbar, while toolbar is the
   * androidx app bar.
   */
  @NonNull
  public final AztecToolbar htmlFormattingBar;

  /**
   * A nested binding over the included section rather than a View, so its children are reached as
   * fields of layout.
   */
  @NonNull
  public final ElIssueEditBinding layout;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEditIssueBinding(@NonNull LinearLayout rootView,
      @NonNull AztecToolbar htmlFormattingBar, @NonNull ElIssueEditBinding layout,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.htmlFormattingBar = htmlFormattingBar;
    this.layout = layout;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_edit_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditIssueBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.html_formatting_bar;
      AztecToolbar htmlFormattingBar = ViewBindings.findChildViewById(rootView, id);
      if (htmlFormattingBar == null) {
        break missingId;
      }

      id = R.id.layout;
      // Looked up as a plain View since only its presence is checked before the nested bind takes
      // over.
      View layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }
      // Runs before swipe_layout and toolbar are looked up, so a later missing id still throws
      // after this nested binding was built.
      ElIssueEditBinding binding_layout = ElIssueEditBinding.bind(layout);

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // htmlFormattingBar and toolbar are both toolbars but of different types, so a swap between
      // them does not compile.
      return new ActivityEditIssueBinding((LinearLayout) rootView, htmlFormattingBar,
          binding_layout, swipeLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
