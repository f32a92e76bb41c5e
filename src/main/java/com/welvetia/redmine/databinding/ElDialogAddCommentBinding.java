/*
 * Binds the el_dialog_add_comment layout: a LinearLayout root with a comment input, its
 * TextInputLayout, and two text views. inflate creates the layout and delegates to bind, which
 * resolves each child by id and throws on the first one it cannot find. A returned binding
 * therefore always holds all four views.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ElDialogAddCommentBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind sets it only after casting the bound view to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputComment;

  @NonNull
  public final TextInputLayout inputLayoutComment;

  @NonNull
  public final TextView tvAddComment;

  @NonNull
  public final TextView tvAddCommentClose;

  /**
   * Private, so instances come only from bind, and only after every view has been found.
   */
  private ElDialogAddCommentBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputComment, @NonNull TextInputLayout inputLayoutComment,
      @NonNull TextView tvAddComment, @NonNull TextView tvAddCommentClose) {
    this.rootView = rootView;
    this.inputComment = inputComment;
    this.inputLayoutComment = inputLayoutComment;
    this.tvAddComment = tvAddComment;
    this.tvAddCommentClose = tvAddCommentClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogAddCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogAddCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.el_dialog_add_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogAddCommentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If input_comment is missing, the block is left at once and the later ids are never
      // searched.
      id = R.id.input_comment;
      TextInputEditText inputComment = ViewBindings.findChildViewById(rootView, id);
      if (inputComment == null) {
        break missingId;
      }

      id = R.id.input_layout_comment;
      TextInputLayout inputLayoutComment = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutComment == null) {
        break missingId;
      }

      id = R.id.tv_add_comment;
      TextView tvAddComment = ViewBindings.findChildViewById(rootView, id);
      if (tvAddComment == null) {
        break missingId;
      }

      id = R.id.tv_add_comment_close;
      TextView tvAddCommentClose = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCommentClose == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout, even
      // when every child is found.
      return new ElDialogAddCommentBinding((LinearLayout) rootView, inputComment, inputLayoutComment,
          tvAddComment, tvAddCommentClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
