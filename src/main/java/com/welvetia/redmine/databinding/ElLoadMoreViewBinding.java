/*
 * Binds the el_load_more_view layout, whose root is a FrameLayout, to seven typed child fields.
 * Inflation always flows into bind, which resolves each child by id in declaration order. It then
 * builds the binding or throws, naming the first id that could not be found. The fields are final,
 * so a binding keeps the same view references for its whole life.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ElLoadMoreViewBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; bind casts the given view to FrameLayout only after all
   * children are found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout loadMoreEndListView;

  @NonNull
  public final FrameLayout loadMoreLoadFailView;

  @NonNull
  public final LinearLayout loadMoreLoadingView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView tvEndList;

  @NonNull
  public final TextView tvPrompt;

  /**
   * Private; instances exist only through bind, which passes in views it has already checked for
   * null.
   */
  private ElLoadMoreViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadMoreEndListView, @NonNull FrameLayout loadMoreLoadFailView,
      @NonNull LinearLayout loadMoreLoadingView, @NonNull ProgressBar loadingProgress,
      @NonNull TextView loadingText, @NonNull TextView tvEndList, @NonNull TextView tvPrompt) {
    this.rootView = rootView;
    this.loadMoreEndListView = loadMoreEndListView;
    this.loadMoreLoadFailView = loadMoreLoadFailView;
    this.loadMoreLoadingView = loadMoreLoadingView;
    this.loadingProgress = loadingProgress;
    this.loadingText = loadingText;
    this.tvEndList = tvEndList;
    this.tvPrompt = tvPrompt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElLoadMoreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the call returns the layout root itself; a given parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.el_load_more_view, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElLoadMoreViewBinding bind(@NonNull View rootView) {
    // id keeps the value of the failing lookup once control breaks out of the labelled block.
    int id;
    missingId: {
      id = R.id.load_more_end_list_view;
      // findChildViewById looks only below the root. A null at any step skips the remaining
      // lookups and jumps to the error path.
      FrameLayout loadMoreEndListView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreEndListView == null) {
        break missingId;
      }

      id = R.id.load_more_load_fail_view;
      FrameLayout loadMoreLoadFailView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadFailView == null) {
        break missingId;
      }

      id = R.id.load_more_loading_view;
      LinearLayout loadMoreLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreLoadingView == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.tv_end_list;
      TextView tvEndList = ViewBindings.findChildViewById(rootView, id);
      if (tvEndList == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a root of the wrong type still has all its children
      // looked up before ClassCastException is raised.
      return new ElLoadMoreViewBinding((FrameLayout) rootView, loadMoreEndListView,
          loadMoreLoadFailView, loadMoreLoadingView, loadingProgress, loadingText, tvEndList,
          tvPrompt);
    }
    // For example, if the first six children exist but tv_prompt does not, id holds R.id.tv_prompt
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
