/*
 * Binds the activity_login layout, whose ScrollView root holds a login button, two TextInputLayout
 * wrappers, two edit texts and a progress bar, with no toolbar. The inflate overloads inflate the
 * resource and hand the root to bind. bind checks the six ids in alphabetical order. It either
 * builds an instance with all references or throws a NullPointerException naming the first id it
 * could not find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_login}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The root is a ScrollView rather than a LinearLayout, and getRoot returns it typed as
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  /**
   * This field and inputLayoutPassword hold the TextInputLayout wrappers, not the edit texts
   * inside them. Their text is reached through TextInputLayout.getEditText(), which may return
   * null.
   */
  @NonNull
  public final TextInputLayout inputLayoutLogin;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  /**
   * Unlike the login and password fields, inputUrl is bound straight to the TextInputEditText, so
   * its text is read directly.
   */
  @NonNull
  public final TextInputEditText inputUrl;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputEditText selectDomainType;

  /**
   * The constructor is private and is called only from bind after every lookup has succeeded, so
   * no field is ever null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull TextInputLayout inputLayoutLogin, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull TextInputEditText inputUrl, @NonNull ProgressBar progressBar,
      @NonNull TextInputEditText selectDomainType) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.inputLayoutLogin = inputLayoutLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputUrl = inputUrl;
    this.progressBar = progressBar;
    this.selectDomainType = selectDomainType;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attach false applies the parent's layout params and returns the
    // inflated view, which bind needs as its root.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    // Lookups run btn_login, input_layout_login, input_layout_password, input_url, progress_bar,
    // select_domain_type. If input_layout_password is missing, the exception names it even when
    // later ids are also absent.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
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

      id = R.id.input_url;
      TextInputEditText inputUrl = ViewBindings.findChildViewById(rootView, id);
      if (inputUrl == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.select_domain_type;
      TextInputEditText selectDomainType = ViewBindings.findChildViewById(rootView, id);
      if (selectDomainType == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other type throws
      // ClassCastException.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, inputLayoutLogin,
          inputLayoutPassword, inputUrl, progressBar, selectDomainType);
    }
    // The failing id is turned into its package:id/name form only here, on the error path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
