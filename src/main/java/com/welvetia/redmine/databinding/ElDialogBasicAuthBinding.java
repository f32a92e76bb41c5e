/*
 * Binds the el_dialog_basic_auth layout: a LinearLayout root holding a title text view, a login
 * input and a password input each wrapped in its own TextInputLayout, and two text views for
 * closing and confirming. inflate builds the layout and delegates to bind, which finds all seven
 * children by id or throws, naming the first one missing. A returned instance therefore has every
 * field set.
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

public final class ElDialogBasicAuthBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it is the view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextInputLayout inputLayoutLogin;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  /**
   * The edit texts are bound separately from their TextInputLayout wrappers, and each layer is its
   * own required lookup. Callers reach the typed text here, and the wrapper through the
   * inputLayout fields.
   */
  @NonNull
  public final TextInputEditText inputLogin;

  @NonNull
  public final TextInputEditText inputPassword;

  @NonNull
  public final TextView tvBasicAuthClose;

  @NonNull
  public final TextView tvBasicAuthConfirm;

  /**
   * Private, so instances exist only after bind has found all seven views.
   */
  private ElDialogBasicAuthBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogTitle,
      @NonNull TextInputLayout inputLayoutLogin, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull TextInputEditText inputLogin, @NonNull TextInputEditText inputPassword,
      @NonNull TextView tvBasicAuthClose, @NonNull TextView tvBasicAuthConfirm) {
    this.rootView = rootView;
    this.dialogTitle = dialogTitle;
    this.inputLayoutLogin = inputLayoutLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLogin = inputLogin;
    this.inputPassword = inputPassword;
    this.tvBasicAuthClose = tvBasicAuthClose;
    this.tvBasicAuthConfirm = tvBasicAuthConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogBasicAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and no container layout params are generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogBasicAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout root, which bind needs. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.el_dialog_basic_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogBasicAuthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in this order. A layout missing both dialog_title and input_password reports
      // only dialog_title.
      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.input_layout_login;
      TextInputLayout inputLayoutLogin = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutLogin == null) {
        break missingId;
      }

      id = R.id.input_layout_password;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.input_login;
      TextInputEditText inputLogin = ViewBindings.findChildViewById(rootView, id);
      if (inputLogin == null) {
        break missingId;
      }

      id = R.id.input_password;
      TextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.tv_basic_auth_close;
      TextView tvBasicAuthClose = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicAuthClose == null) {
        break missingId;
      }

      id = R.id.tv_basic_auth_confirm;
      TextView tvBasicAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicAuthConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ElDialogBasicAuthBinding((LinearLayout) rootView, dialogTitle, inputLayoutLogin,
          inputLayoutPassword, inputLogin, inputPassword, tvBasicAuthClose, tvBasicAuthConfirm);
    }
    // getResourceName turns the failing id into a readable package:id/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
