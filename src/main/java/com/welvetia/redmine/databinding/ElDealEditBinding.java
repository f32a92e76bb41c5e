/*
 * Holds typed references to the views of the el_deal_edit layout: an update button,
 * TextInputEditText and TextInputLayout fields, a SeekBar with a TextView, and a LinearLayout
 * root. Both inflate overloads inflate the resource and hand the tree to bind. bind finds 21
 * descendants by id in a fixed order and takes the remaining field, llContent, straight from the
 * root. It either returns a binding whose fields all point at live views or throws naming the
 * first id it could not find. No other state is kept, so the binding is valid as long as the bound
 * tree is.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for the layout file {@code R.layout.el_deal_edit}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElDealEditBinding implements ViewBinding {
  /**
   * The same LinearLayout object as the public llContent field; both references come from the
   * single view passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and assigned once in the constructor, after bind has checked each
   * lookup for null, so none is null on a built binding.
   */
  @NonNull
  public final Button btnDealUpdate;

  @NonNull
  public final TextInputEditText inputBackground;

  @NonNull
  public final TextInputEditText inputCategory;

  @NonNull
  public final TextInputEditText inputContact;

  @NonNull
  public final TextInputEditText inputCurrency;

  @NonNull
  public final TextInputEditText inputDueDate;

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
  public final TextInputEditText inputName;

  @NonNull
  public final TextInputEditText inputPrice;

  @NonNull
  public final TextInputEditText inputProject;

  @NonNull
  public final TextInputEditText inputStatus;

  /**
   * Not looked up by id: bind casts the root itself into this field, so llContent and getRoot()
   * return the same view.
   */
  @NonNull
  public final LinearLayout llContent;

  /**
   * Bound separately from tvProbability; this class neither reads the seek bar's progress nor
   * writes the text view.
   */
  @NonNull
  public final SeekBar seekProbability;

  @NonNull
  public final TextView tvProbability;

  /**
   * Private so every instance comes through bind, which supplies non-null views; the body only
   * stores the references.
   */
  private ElDealEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnDealUpdate,
      @NonNull TextInputEditText inputBackground, @NonNull TextInputEditText inputCategory,
      @NonNull TextInputEditText inputContact, @NonNull TextInputEditText inputCurrency,
      @NonNull TextInputEditText inputDueDate,
      @NonNull TextInputLayout inputLayoutBackground,
      @NonNull TextInputLayout inputLayoutCategory, @NonNull TextInputLayout inputLayoutContact,
      @NonNull TextInputLayout inputLayoutCurrency, @NonNull TextInputLayout inputLayoutDueDate,
      @NonNull TextInputLayout inputLayoutName, @NonNull TextInputLayout inputLayoutPrice,
      @NonNull TextInputLayout inputLayoutProject, @NonNull TextInputLayout inputLayoutStatus,
      @NonNull TextInputEditText inputName, @NonNull TextInputEditText inputPrice,
      @NonNull TextInputEditText inputProject, @NonNull TextInputEditText inputStatus,
      @NonNull LinearLayout llContent, @NonNull SeekBar seekProbability,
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
    this.tvProbability = tvProbability;
  }

  /**
   * Narrows ViewBinding.getRoot to LinearLayout, returning the same object as llContent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the caller must place getRoot() in a hierarchy and
   * layout params come only from the layout file.
   */
  @NonNull
  public static ElDealEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because the root is added with
   * parent.addView after inflation.
   */
  @NonNull
  public static ElDealEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so inflate returns the layout's own root, not parent; parent is
    // passed only so layout params can be generated from it.
    View root = inflater.inflate(R.layout.el_deal_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of field names, except llContent, which is the root and
   * needs no lookup. Example: with tv_probability the only absent id, the 20 earlier lookups
   * succeed and the exception names tv_probability. The root must be a LinearLayout.
   */
  @NonNull
  public static ElDealEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // Leaving this block by break means a lookup failed; the only normal exit is the return at its
    // end.
    missingId: {
      id = R.id.btn_deal_update;
      // findChildViewById searches rootView's descendants, so each id resolves within this tree
      // only.
      Button btnDealUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnDealUpdate == null) {
        break missingId;
      }

      id = R.id.input_background;
      TextInputEditText inputBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputBackground == null) {
        break missingId;
      }

      id = R.id.input_category;
      TextInputEditText inputCategory = ViewBindings.findChildViewById(rootView, id);
      if (inputCategory == null) {
        break missingId;
      }

      id = R.id.input_contact;
      TextInputEditText inputContact = ViewBindings.findChildViewById(rootView, id);
      if (inputContact == null) {
        break missingId;
      }

      id = R.id.input_currency;
      TextInputEditText inputCurrency = ViewBindings.findChildViewById(rootView, id);
      if (inputCurrency == null) {
        break missingId;
      }

      id = R.id.input_due_date;
      TextInputEditText inputDueDate = ViewBindings.findChildViewById(rootView, id);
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
      TextInputEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.input_price;
      TextInputEditText inputPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputPrice == null) {
        break missingId;
      }

      id = R.id.input_project;
      TextInputEditText inputProject = ViewBindings.findChildViewById(rootView, id);
      if (inputProject == null) {
        break missingId;
      }

      id = R.id.input_status;
      TextInputEditText inputStatus = ViewBindings.findChildViewById(rootView, id);
      if (inputStatus == null) {
        break missingId;
      }

      // The root is taken directly rather than searched among its descendants, and no id is
      // recorded for it. This cast runs before the last two lookups, so a root of another type
      // throws ClassCastException before seek_probability is ever checked.
      LinearLayout llContent = (LinearLayout) rootView;

      id = R.id.seek_probability;
      SeekBar seekProbability = ViewBindings.findChildViewById(rootView, id);
      if (seekProbability == null) {
        break missingId;
      }

      id = R.id.tv_probability;
      TextView tvProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvProbability == null) {
        break missingId;
      }

      // The second cast is of the same object already cast at the llContent step, so it cannot
      // fail once that one has passed.
      return new ElDealEditBinding((LinearLayout) rootView, btnDealUpdate, inputBackground,
          inputCategory, inputContact, inputCurrency, inputDueDate, inputLayoutBackground,
          inputLayoutCategory, inputLayoutContact, inputLayoutCurrency, inputLayoutDueDate,
          inputLayoutName, inputLayoutPrice, inputLayoutProject, inputLayoutStatus, inputName,
          inputPrice, inputProject, inputStatus, llContent, seekProbability, tvProbability);
    }
    // id still holds the lookup that broke out, so the message names the first absent view in
    // lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding is constructed, so callers never receive a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
