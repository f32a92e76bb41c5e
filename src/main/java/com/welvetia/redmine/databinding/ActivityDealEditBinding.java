/*
 * Holds typed references to the widgets of the deal edit layout, found once so callers read fields
 * instead of repeating view lookups. The inflate overloads build the tree from
 * R.layout.activity_deal_edit and hand it to bind. bind looks up each required child by id, casts
 * the root to CoordinatorLayout and calls the private constructor. bind is the only caller of that
 * constructor and stops at the first absent view, so a returned instance always has all 24 widget
 * fields set. The fields are final and are never reassigned after construction.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityDealEditBinding implements ViewBinding {
  /**
   * The view handed to bind, kept private and exposed through getRoot; bind casts it, so it must
   * be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field is final and is filled only from a lookup that bind has already checked, so
   * callers need no null test. Its declared type must match the widget class in the layout, or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final Button btnDealUpdate;

  @NonNull
  public final EditText inputBackground;

  @NonNull
  public final EditText inputCategory;

  @NonNull
  public final EditText inputContact;

  @NonNull
  public final EditText inputCurrency;

  @NonNull
  public final EditText inputDueDate;

  /**
   * The TextInputLayout fields are views with their own ids, separate from the EditText fields.
   * bind resolves each one on its own, so a layout that keeps an EditText but drops its layout id
   * still fails.
   */
  @NonNull
  public final TextInputLayout inputLayoutBackground;

  @NonNull
  public final TextInputLayout inputLayoutCategory;

  @NonNull
  public final TextInputLayout inputLayoutContact;

  @NonNull
  public final TextInputLayout inputLayoutCurrency;

  @NonNull
  public final TextInputLayout inputLayoutDueDate;

  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final TextInputLayout inputLayoutPrice;

  @NonNull
  public final TextInputLayout inputLayoutProject;

  @NonNull
  public final TextInputLayout inputLayoutStatus;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final EditText inputPrice;

  @NonNull
  public final EditText inputProject;

  @NonNull
  public final EditText inputStatus;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final SeekBar seekProbability;

  @NonNull
  public final SwipeRefreshLayout swipeLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvProbability;

  /**
   * Private, so bind is the only caller; it stores each reference as given and checks nothing,
   * relying on bind having rejected nulls.
   */
  private ActivityDealEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnDealUpdate, @NonNull EditText inputBackground,
      @NonNull EditText inputCategory, @NonNull EditText inputContact,
      @NonNull EditText inputCurrency, @NonNull EditText inputDueDate,
      @NonNull TextInputLayout inputLayoutBackground,
      @NonNull TextInputLayout inputLayoutCategory, @NonNull TextInputLayout inputLayoutContact,
      @NonNull TextInputLayout inputLayoutCurrency, @NonNull TextInputLayout inputLayoutDueDate,
      @NonNull TextInputLayout inputLayoutName, @NonNull TextInputLayout inputLayoutPrice,
      @NonNull TextInputLayout inputLayoutProject, @NonNull TextInputLayout inputLayoutStatus,
      @NonNull EditText inputName, @NonNull EditText inputPrice, @NonNull EditText inputProject,
      @NonNull EditText inputStatus, @NonNull LinearLayout llContent, @NonNull SeekBar seekProbability,
      @NonNull SwipeRefreshLayout swipeLayout, @NonNull Toolbar toolbar,
      @NonNull TextView tvProbability) {
    this.rootView = rootView;
    this.btnDealUpdate = btnDealUpdate;
    this.inputBackground = inputBackground;
    this.inputCategory = inputCategory;
    this.inputContact = inputContact;
    this.inputCurrency = inputCurrency;
    this.inputDueDate = inputDueDate;
    this.inputLayoutBackground = inputLayoutBackground;
    this.inputLayoutCategory = inputLayoutCategory;
    this.inputLayoutContact = inputLayoutContact;
    this.inputLayoutCurrency = inputLayoutCurrency;
    this.inputLayoutDueDate = inputLayoutDueDate;
    this.inputLayoutName = inputLayoutName;
    this.inputLayoutPrice = inputLayoutPrice;
    this.inputLayoutProject = inputLayoutProject;
    this.inputLayoutStatus = inputLayoutStatus;
    this.inputName = inputName;
    this.inputPrice = inputPrice;
    this.inputProject = inputProject;
    this.inputStatus = inputStatus;
    this.llContent = llContent;
    this.seekProbability = seekProbability;
    this.swipeLayout = swipeLayout;
    this.toolbar = toolbar;
    this.tvProbability = tvProbability;
  }

  /**
   * Returns the root with its concrete CoordinatorLayout type rather than plain View, so callers
   * need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for, so layout_
   * attributes on the root element are dropped and the root is not attached.
   */
  @NonNull
  public static ActivityDealEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDealEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so parent only supplies layout params. Attaching with
    // addView below keeps the returned root equal to the inflated layout, whereas inflating with
    // attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_deal_edit, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDealEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order below and stop at the first null, so that order decides which id is
    // reported. If both input_name and toolbar are absent, input_name is reached first and named
    // in the exception.
    missingId: {
      id = R.id.btn_deal_update;
      // findChildViewById searches the children of rootView rather than rootView itself, so a root
      // carrying one of these ids does not satisfy the lookup.
      Button btnDealUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnDealUpdate == null) {
        break missingId;
      }

      id = R.id.input_background;
      EditText inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.input_category;
      EditText inputCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputCategory == null) {
        break missingId;
      }

      id = R.id.input_contact;
      EditText inputContact = ViewBindings.findChildViewById(rootView, id);
      if (inputContact == null) {
        break missingId;
      }

      id = R.id.input_currency;
      EditText inputCurrency = ViewBindings.findChildViewById(rootView, id);
      if (inputCurrency == null) {
        break missingId;
      }

      id = R.id.input_due_date;
      EditText inputDueDate = ViewBindings.findChildViewById(rootView, id);
      if (inputDueDate == null) {
        break missingId;
      }

      id = R.id.input_layout_background;
      TextInputLayout inputLayoutBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutBackground == null) {
        break missingId;
      }

      id = R.id.input_layout_category;
      TextInputLayout inputLayoutCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutCategory == null) {
        break missingId;
      }

      id = R.id.input_layout_contact;
      TextInputLayout inputLayoutContact = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutContact == null) {
        break missingId;
      }

      id = R.id.input_layout_currency;
      TextInputLayout inputLayoutCurrency = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutCurrency == null) {
        break missingId;
      }

      id = R.id.input_layout_due_date;
      TextInputLayout inputLayoutDueDate = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDueDate == null) {
        break missingId;
      }

      id = R.id.input_layout_name;
      TextInputLayout inputLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutName == null) {
        break missingId;
      }

      id = R.id.input_layout_price;
      TextInputLayout inputLayoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPrice == null) {
        break missingId;
      }

      id = R.id.input_layout_project;
      TextInputLayout inputLayoutProject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutProject == null) {
        break missingId;
      }

      id = R.id.input_layout_status;
      TextInputLayout inputLayoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutStatus == null) {
        break missingId;
      }

      id = R.id.input_name;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_price;
      EditText inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.input_project;
      EditText inputProject = ViewBindings.findChildViewById(rootView, id);
      if (inputProject == null) {
        break missingId;
      }

      id = R.id.input_status;
      EditText inputStatus = ViewBindings.findChildViewById(rootView, id);
      if (inputStatus == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.seek_probability;
      SeekBar seekProbability = ViewBindings.findChildViewById(rootView, id);
      if (seekProbability == null) {
        break missingId;
      }

      id = R.id.swipe_layout;
      SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_probability;
      TextView tvProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvProbability == null) {
        break missingId;
      }

      // Reached only when all 24 lookups succeeded. If rootView is not a CoordinatorLayout, this
      // cast throws a ClassCastException instead of the missing-view error.
      return new ActivityDealEditBinding((CoordinatorLayout) rootView, btnDealUpdate,
          inputBackground, inputCategory, inputContact, inputCurrency, inputDueDate,
          inputLayoutBackground, inputLayoutCategory, inputLayoutContact, inputLayoutCurrency,
          inputLayoutDueDate, inputLayoutName, inputLayoutPrice, inputLayoutProject,
          inputLayoutStatus, inputName, inputPrice, inputProject, inputStatus, llContent,
          seekProbability, swipeLayout, toolbar, tvProbability);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // full package:type/entry name, so a failed input_price lookup gives a message ending in
    // id/input_price.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so a caller that does not catch it fails during inflation
    // with the view name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
