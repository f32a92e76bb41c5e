/*
 * Inflates or wraps the el_dialog_filter_name view tree and resolves a text input and two text
 * views into public final fields. Both inflate overloads lead to bind, which searches input_name,
 * tv_filter_name_close and tv_filter_name_save in that order and throws for the first one absent.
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

import com.google.android.material.textfield.TextInputEditText;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_dialog_filter_name}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElDialogFilterNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputName;

  @NonNull
  public final TextView tvFilterNameClose;

  @NonNull
  public final TextView tvFilterNameSave;

  /**
   * Private; bind is the only path in and has already null-checked every view.
   */
  private ElDialogFilterNameBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputName, @NonNull TextView tvFilterNameClose,
      @NonNull TextView tvFilterNameSave) {
    this.rootView = rootView;
    this.inputName = inputName;
    this.tvFilterNameClose = tvFilterNameClose;
    this.tvFilterNameSave = tvFilterNameSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogFilterNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogFilterNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching is left to the addView below so the
    // returned view stays the layout root.
    View root = inflater.inflate(R.layout.el_dialog_filter_name, parent, false);
    // Needs a non-null parent; the one-argument inflate passes null together with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogFilterNameBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.input_name;
      // The generic lookup is cast to TextInputEditText at this assignment, so a view of another
      // type under input_name throws ClassCastException rather than being reported as missing.
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.tv_filter_name_close;
      TextView tvFilterNameClose = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterNameClose == null) {
        break missingId;
      }

      id = R.id.tv_filter_name_save;
      TextView tvFilterNameSave = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterNameSave == null) {
        break missingId;
      }

      return new ElDialogFilterNameBinding((LinearLayout) rootView, inputName, tvFilterNameClose,
          tvFilterNameSave);
    }
    // If only tv_filter_name_save were absent, both earlier lookups succeed and the message names
    // tv_filter_name_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
