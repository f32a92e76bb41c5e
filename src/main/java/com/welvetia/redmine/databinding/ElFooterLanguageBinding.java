/*
 * Binds the el_footer_language layout, a LinearLayout root with one required button,
 * btnHelpTranslate. inflate builds the tree and passes it to bind, which finds the button by id
 * and either returns the binding or throws an exception naming R.id.btn_help_translate when the
 * button is absent.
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

public final class ElFooterLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnHelpTranslate;

  private ElFooterLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnHelpTranslate) {
    this.rootView = rootView;
    this.btnHelpTranslate = btnHelpTranslate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElFooterLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElFooterLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.el_footer_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElFooterLanguageBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_help_translate;
      Button btnHelpTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpTranslate == null) {
        break missingId;
      }

      // The root cast runs after the button lookup, so a non-LinearLayout root throws
      // ClassCastException here rather than a missing-view error.
      return new ElFooterLanguageBinding((LinearLayout) rootView, btnHelpTranslate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
