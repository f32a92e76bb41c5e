/*
 * Binds the el_dialog_add_checklist_item layout to one object: a LinearLayout root holding a text
 * input, the TextInputLayout around it, and two text views. Callers either call inflate, which
 * builds the layout and hands its root to bind, or call bind on a root they already have. bind
 * looks up every child by id and either returns a complete binding or throws, so no public field
 * of a returned instance is ever null.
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

public final class ElDialogAddChecklistItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputCheck;

  @NonNull
  public final TextInputLayout inputLayoutCheck;

  @NonNull
  public final TextView tvAddChecklist;

  @NonNull
  public final TextView tvAddChecklistClose;

  private ElDialogAddChecklistItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputCheck, @NonNull TextInputLayout inputLayoutCheck,
      @NonNull TextView tvAddChecklist, @NonNull TextView tvAddChecklistClose) {
    this.rootView = rootView;
    this.inputCheck = inputCheck;
    this.inputLayoutCheck = inputLayoutCheck;
    this.tvAddChecklist = tvAddChecklist;
    this.tvAddChecklistClose = tvAddChecklistClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogAddChecklistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogAddChecklistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, while
    // the parent still supplies matching layout params. When attachToParent is true, parent must
    // be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.el_dialog_add_checklist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogAddChecklistItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in a fixed order, and only the first missing one is reported. For example,
      // a layout lacking both tv_add_checklist and tv_add_checklist_close names only
      // tv_add_checklist.
      id = R.id.input_check;
      TextInputEditText inputCheck = ViewBindings.findChildViewById(rootView, id);
      if (inputCheck == null) {
        break missingId;
      }

      id = R.id.input_layout_check;
      TextInputLayout inputLayoutCheck = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutCheck == null) {
        break missingId;
      }

      id = R.id.tv_add_checklist;
      TextView tvAddChecklist = ViewBindings.findChildViewById(rootView, id);
      if (tvAddChecklist == null) {
        break missingId;
      }

      id = R.id.tv_add_checklist_close;
      TextView tvAddChecklistClose = ViewBindings.findChildViewById(rootView, id);
      if (tvAddChecklistClose == null) {
        break missingId;
      }

      return new ElDialogAddChecklistItemBinding((LinearLayout) rootView, inputCheck, inputLayoutCheck,
          tvAddChecklist, tvAddChecklistClose);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message names the
    // missing view, such as input_check, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
