/*
 * Binds the eighteen required child views of the el_dialog_add_time layout, whose root is a
 * NestedScrollView, to typed public fields. The children are of mixed types: EditText and
 * TextInputEditText inputs, a MaskedEditText, a TextInputLayout, a SeekBar, a Spinner, a CheckBox,
 * two ImageButtons, a LinearLayout, a plain View and six TextViews. inflate creates the layout and
 * passes its root to bind, and bind can also be applied to an existing root. bind resolves every
 * id in a fixed order and throws on the first one it cannot find, so a returned binding never
 * holds a null field.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.input.MaskedEditText;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ElDialogAddTimeBinding implements ViewBinding {
  /**
   * Unlike the other dialog bindings here, this root is a NestedScrollView, and getRoot returns it
   * with that type so callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageButton btnChangeFormat;

  @NonNull
  public final CheckBox checkBillable;

  /**
   * Declared as a plain View, so any view type with this id satisfies bind, but callers get only
   * View methods.
   */
  @NonNull
  public final View headerView;

  @NonNull
  public final TextInputEditText inputComment;

  @NonNull
  public final EditText inputDate;

  @NonNull
  public final TextInputLayout inputLayoutComment;

  /**
   * The plain EditText and the MaskedEditText for spent hours are separate required views, and
   * bind fails if either one is absent.
   */
  @NonNull
  public final EditText inputSpentHour;

  @NonNull
  public final MaskedEditText inputSpentHourMask;

  @NonNull
  public final ImageButton ivChangeDate;

  /**
   * Refers to a child whose id is linearLayout, not to the root, which is the NestedScrollView.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final SeekBar seekDoneRatio;

  @NonNull
  public final Spinner spActivities;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvActivityHint;

  @NonNull
  public final TextView tvAddTimeAdd;

  @NonNull
  public final TextView tvAddTimeClose;

  @NonNull
  public final TextView tvDoneRatio;

  @NonNull
  public final TextView tvDoneRatioHint;

  /**
   * Parameters follow the same order as the fields and the lookups in bind. Adding a view means
   * changing all three together.
   */
  private ElDialogAddTimeBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageButton btnChangeFormat, @NonNull CheckBox checkBillable,
      @NonNull View headerView, @NonNull TextInputEditText inputComment,
      @NonNull EditText inputDate, @NonNull TextInputLayout inputLayoutComment,
      @NonNull EditText inputSpentHour, @NonNull MaskedEditText inputSpentHourMask,
      @NonNull ImageButton ivChangeDate, @NonNull LinearLayout linearLayout,
      @NonNull SeekBar seekDoneRatio, @NonNull Spinner spActivities, @NonNull TextView textView6,
      @NonNull TextView tvActivityHint, @NonNull TextView tvAddTimeAdd,
      @NonNull TextView tvAddTimeClose, @NonNull TextView tvDoneRatio,
      @NonNull TextView tvDoneRatioHint) {
    this.rootView = rootView;
    this.btnChangeFormat = btnChangeFormat;
    this.checkBillable = checkBillable;
    this.headerView = headerView;
    this.inputComment = inputComment;
    this.inputDate = inputDate;
    this.inputLayoutComment = inputLayoutComment;
    this.inputSpentHour = inputSpentHour;
    this.inputSpentHourMask = inputSpentHourMask;
    this.ivChangeDate = ivChangeDate;
    this.linearLayout = linearLayout;
    this.seekDoneRatio = seekDoneRatio;
    this.spActivities = spActivities;
    this.textView6 = textView6;
    this.tvActivityHint = tvActivityHint;
    this.tvAddTimeAdd = tvAddTimeAdd;
    this.tvAddTimeClose = tvAddTimeClose;
    this.tvDoneRatio = tvDoneRatio;
    this.tvDoneRatioHint = tvDoneRatioHint;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogAddTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogAddTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root itself rather than the parent. When
    // attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.el_dialog_add_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogAddTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If both btn_change_format and tv_done_ratio_hint are missing,
      // only btn_change_format is reported.
      id = R.id.btn_change_format;
      ImageButton btnChangeFormat = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeFormat == null) {
        break missingId;
      }

      id = R.id.check_billable;
      CheckBox checkBillable = ViewBindings.findChildViewById(rootView, id);
      if (checkBillable == null) {
        break missingId;
      }

      id = R.id.headerView;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.input_comment;
      TextInputEditText inputComment = ViewBindings.findChildViewById(rootView, id);
      if (inputComment == null) {
        break missingId;
      }

      id = R.id.input_date;
      EditText inputDate = ViewBindings.findChildViewById(rootView, id);
      if (inputDate == null) {
        break missingId;
      }

      id = R.id.input_layout_comment;
      TextInputLayout inputLayoutComment = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutComment == null) {
        break missingId;
      }

      id = R.id.input_spent_hour;
      EditText inputSpentHour = ViewBindings.findChildViewById(rootView, id);
      if (inputSpentHour == null) {
        break missingId;
      }

      id = R.id.input_spent_hour_mask;
      // findChildViewById is generic, so its result is checked against the declared type at this
      // assignment. A view with this id but of another type throws ClassCastException here instead
      // of returning null.
      MaskedEditText inputSpentHourMask = ViewBindings.findChildViewById(rootView, id);
      if (inputSpentHourMask == null) {
        break missingId;
      }

      id = R.id.iv_change_date;
      ImageButton ivChangeDate = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeDate == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.seek_done_ratio;
      SeekBar seekDoneRatio = ViewBindings.findChildViewById(rootView, id);
      if (seekDoneRatio == null) {
        break missingId;
      }

      id = R.id.sp_activities;
      Spinner spActivities = ViewBindings.findChildViewById(rootView, id);
      if (spActivities == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tv_activity_hint;
      TextView tvActivityHint = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityHint == null) {
        break missingId;
      }

      id = R.id.tv_add_time_add;
      TextView tvAddTimeAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTimeAdd == null) {
        break missingId;
      }

      id = R.id.tv_add_time_close;
      TextView tvAddTimeClose = ViewBindings.findChildViewById(rootView, id);
      if (tvAddTimeClose == null) {
        break missingId;
      }

      id = R.id.tv_done_ratio;
      TextView tvDoneRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRatio == null) {
        break missingId;
      }

      id = R.id.tv_done_ratio_hint;
      TextView tvDoneRatioHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRatioHint == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a NestedScrollView.
      return new ElDialogAddTimeBinding((NestedScrollView) rootView, btnChangeFormat, checkBillable,
          headerView, inputComment, inputDate, inputLayoutComment, inputSpentHour, inputSpentHourMask,
          ivChangeDate, linearLayout, seekDoneRatio, spActivities, textView6, tvActivityHint,
          tvAddTimeAdd, tvAddTimeClose, tvDoneRatio, tvDoneRatioHint);
    }
    // The id still holds the last value assigned before the break, so the message names exactly
    // the view whose lookup failed, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
