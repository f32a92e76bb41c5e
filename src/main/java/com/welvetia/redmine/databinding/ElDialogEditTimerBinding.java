/*
 * Binds the el_dialog_edit_timer layout: a LinearLayout root with three EditTexts for hour, minute
 * and second, and two text views for closing and confirming. inflate builds the layout and
 * delegates to bind, which finds each child by id or throws, naming the first one missing. No
 * values are read or parsed here; callers work with the bound views directly.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

public final class ElDialogEditTimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The hour, minute and second inputs are separate required views, each checked on its own in
   * bind.
   */
  @NonNull
  public final EditText edtHour;

  @NonNull
  public final EditText edtMinute;

  @NonNull
  public final EditText edtSecond;

  @NonNull
  public final TextView tvEditTimerClose;

  @NonNull
  public final TextView tvEditTimerConfirm;

  private ElDialogEditTimerBinding(@NonNull LinearLayout rootView, @NonNull EditText edtHour,
      @NonNull EditText edtMinute, @NonNull EditText edtSecond, @NonNull TextView tvEditTimerClose,
      @NonNull TextView tvEditTimerConfirm) {
    this.rootView = rootView;
    this.edtHour = edtHour;
    this.edtMinute = edtMinute;
    this.edtSecond = edtSecond;
    this.tvEditTimerClose = tvEditTimerClose;
    this.tvEditTimerConfirm = tvEditTimerConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogEditTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogEditTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.el_dialog_edit_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogEditTimerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If edt_minute and edt_second are both missing, only edt_minute
      // is reported.
      id = R.id.edt_hour;
      EditText edtHour = ViewBindings.findChildViewById(rootView, id);
      if (edtHour == null) {
        break missingId;
      }

      id = R.id.edt_minute;
      EditText edtMinute = ViewBindings.findChildViewById(rootView, id);
      if (edtMinute == null) {
        break missingId;
      }

      id = R.id.edt_second;
      EditText edtSecond = ViewBindings.findChildViewById(rootView, id);
      if (edtSecond == null) {
        break missingId;
      }

      id = R.id.tv_edit_timer_close;
      TextView tvEditTimerClose = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTimerClose == null) {
        break missingId;
      }

      id = R.id.tv_edit_timer_confirm;
      TextView tvEditTimerConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvEditTimerConfirm == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new ElDialogEditTimerBinding((LinearLayout) rootView, edtHour, edtMinute, edtSecond,
          tvEditTimerClose, tvEditTimerConfirm);
    }
    // The id holds the failing lookup, and getResourceName turns it into a package:id/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
