/*
 * Binds the export-stats layout. inflate builds the tree from
 * R.layout.activity_export_stats_to_file, and bind resolves its ten widgets by id before calling
 * the private constructor, so every field of a returned instance is set. The root must be a
 * LinearLayout. The radio buttons, their RadioGroup and the text fields are held as separate
 * references, and nothing here links them.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityExportStatsToFileBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnExport;

  /**
   * The date and project inputs are typed as TextInputEditText, so the layout must declare that
   * class or a subclass at those ids. A plain EditText at either id makes bind fail with a
   * ClassCastException.
   */
  @NonNull
  public final TextInputEditText inputDate;

  @NonNull
  public final TextInputLayout inputLayoutDate;

  @NonNull
  public final TextInputLayout inputLayoutProject;

  @NonNull
  public final TextInputEditText inputProject;

  @NonNull
  public final LinearLayout llContent;

  /**
   * rbCsv, rbPdf and rgFileType are resolved one by one. bind checks only that each id exists
   * beneath the root, not that the buttons sit inside the group.
   */
  @NonNull
  public final RadioButton rbCsv;

  @NonNull
  public final RadioButton rbPdf;

  @NonNull
  public final RadioGroup rgFileType;

  @NonNull
  public final Toolbar toolbar;

  private ActivityExportStatsToFileBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnExport, @NonNull TextInputEditText inputDate,
      @NonNull TextInputLayout inputLayoutDate, @NonNull TextInputLayout inputLayoutProject,
      @NonNull TextInputEditText inputProject, @NonNull LinearLayout llContent,
      @NonNull RadioButton rbCsv, @NonNull RadioButton rbPdf, @NonNull RadioGroup rgFileType,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnExport = btnExport;
    this.inputDate = inputDate;
    this.inputLayoutDate = inputLayoutDate;
    this.inputLayoutProject = inputLayoutProject;
    this.inputProject = inputProject;
    this.llContent = llContent;
    this.rbCsv = rbCsv;
    this.rbPdf = rbPdf;
    this.rgFileType = rgFileType;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportStatsToFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExportStatsToFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below keeps the returned root equal to the inflated
    // layout. attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_export_stats_to_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportStatsToFileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ten lookups run in this order, and the first null leaves the block, so with rb_pdf and
    // toolbar both absent the error names rb_pdf.
    missingId: {
      id = R.id.btn_export;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.input_date;
      TextInputEditText inputDate = ViewBindings.findChildViewById(rootView, id);
      if (inputDate == null) {
        break missingId;
      }

      id = R.id.input_layout_date;
      TextInputLayout inputLayoutDate = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDate == null) {
        break missingId;
      }

      id = R.id.input_layout_project;
      TextInputLayout inputLayoutProject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutProject == null) {
        break missingId;
      }

      id = R.id.input_project;
      TextInputEditText inputProject = ViewBindings.findChildViewById(rootView, id);
      if (inputProject == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rb_csv;
      RadioButton rbCsv = ViewBindings.findChildViewById(rootView, id);
      if (rbCsv == null) {
        break missingId;
      }

      id = R.id.rb_pdf;
      RadioButton rbPdf = ViewBindings.findChildViewById(rootView, id);
      if (rbPdf == null) {
        break missingId;
      }

      id = R.id.rg_file_type;
      RadioGroup rgFileType = ViewBindings.findChildViewById(rootView, id);
      if (rgFileType == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all ten views present. Casting rootView to LinearLayout throws a
      // ClassCastException if bind was given another root type.
      return new ActivityExportStatsToFileBinding((LinearLayout) rootView, btnExport, inputDate,
          inputLayoutDate, inputLayoutProject, inputProject, llContent, rbCsv, rbPdf, rgFileType,
          toolbar);
    }
    // id names the lookup that failed, and getResourceName turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
