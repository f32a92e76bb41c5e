/*
 * Binds the close and confirm buttons of the el_dialog_action_buttons layout under a LinearLayout
 * root. The inflate overloads inflate the resource and pass the tree to bind, which looks up
 * btn_close and then btn_confirm. It returns a binding only when both are found; otherwise it
 * throws naming the missing id.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_dialog_action_buttons}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElDialogActionButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnConfirm;

  /**
   * Private, so callers get instances only from bind, after both buttons were found.
   */
  private ElDialogActionButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; it is attached with addView after
   * inflation, not by the inflater.
   */
  @NonNull
  public static ElDialogActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.el_dialog_action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogActionButtonsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // btn_close is checked first, so if both buttons are absent only btn_close is named.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups pass; a root of another type throws
      // ClassCastException here.
      return new ElDialogActionButtonsBinding((LinearLayout) rootView, btnClose, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
