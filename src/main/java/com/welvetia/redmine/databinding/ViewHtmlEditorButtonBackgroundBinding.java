/*
 * Wraps view_html_editor_button_background, whose root is an Aztec RippleToggleButton. bind casts
 * the root once and stores it twice. buttonBackgroundColor and getRoot are therefore the same
 * button, and no child lookup can fail.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welvetia.redmine.R;

import org.wordpress.aztec.toolbar.RippleToggleButton;

public final class ViewHtmlEditorButtonBackgroundBinding implements ViewBinding {
  @NonNull
  private final RippleToggleButton rootView;

  @NonNull
  public final RippleToggleButton buttonBackgroundColor;

  private ViewHtmlEditorButtonBackgroundBinding(@NonNull RippleToggleButton rootView,
      @NonNull RippleToggleButton buttonBackgroundColor) {
    this.rootView = rootView;
    this.buttonBackgroundColor = buttonBackgroundColor;
  }

  @Override
  @NonNull
  public RippleToggleButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHtmlEditorButtonBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHtmlEditorButtonBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters during inflation; attaching happens separately below and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_html_editor_button_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHtmlEditorButtonBackgroundBinding bind(@NonNull View rootView) {
    // This explicit check gives a null root a NullPointerException naming rootView instead of a
    // failure at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The button is the root itself, so it is cast rather than searched for; a different root type
    // throws ClassCastException.
    RippleToggleButton buttonBackgroundColor = (RippleToggleButton) rootView;

    return new ViewHtmlEditorButtonBackgroundBinding((RippleToggleButton) rootView, buttonBackgroundColor);
  }
}
