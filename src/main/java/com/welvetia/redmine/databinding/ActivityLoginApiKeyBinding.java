/*
 * Binds the activity_login_api_key layout, whose LinearLayout root holds three text inputs, a
 * login button, a progress bar and a toolbar. The inflate overloads inflate the resource and pass
 * the root to bind. bind looks up the six ids in alphabetical order and stops at the first one
 * that is absent. It throws with that id's name, or it returns an instance whose public final
 * fields all hold real views.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.activity_login_api_key}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityLoginApiKeyBinding implements ViewBinding {
  /**
   * The root is private and is exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  /**
   * This field is the edit text itself, not a TextInputLayout wrapper, so getText can be called on
   * it directly.
   */
  @NonNull
  public final TextInputEditText inputApiKey;

  @NonNull
  public final TextInputEditText inputUrl;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * selectDomainType is declared as a TextInputEditText, so callers get an editable field typed as
   * such.
   */
  @NonNull
  public final TextInputEditText selectDomainType;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Three adjacent parameters are all TextInputEditText, so a call that swaps inputApiKey,
   * inputUrl or selectDomainType still compiles. Keep bind's argument order aligned with this
   * list.
   */
  private ActivityLoginApiKeyBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull TextInputEditText inputApiKey, @NonNull TextInputEditText inputUrl,
      @NonNull ProgressBar progressBar, @NonNull TextInputEditText selectDomainType,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.inputApiKey = inputApiKey;
    this.inputUrl = inputUrl;
    this.progressBar = progressBar;
    this.selectDomainType = selectDomainType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginApiKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginApiKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root the parent's layout params without attaching
    // it; attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_login_api_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginApiKeyBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    // The order is btn_login, input_api_key, input_url, progress_bar, select_domain_type, toolbar.
    // If input_url and toolbar are both missing, the error names input_url.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.input_api_key;
      TextInputEditText inputApiKey = ViewBindings.findChildViewById(rootView, id);
      if (inputApiKey == null) {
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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException.
      return new ActivityLoginApiKeyBinding((LinearLayout) rootView, btnLogin, inputApiKey,
          inputUrl, progressBar, selectDomainType, toolbar);
    }
    // This point is reached only through a break, so id holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
