/*
 * Wraps the views of the el_issue_edit layout so callers reach each required child through a typed
 * final field instead of repeated lookups. The two inflate methods build the view tree and pass
 * its root to bind. bind finds every child by id and wraps the HTML editor child in its own nested
 * binding. It then either builds the instance or throws, naming the first id it could not find.
 * The fields are final and set only by the private constructor, so a binding never changes after
 * bind returns.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ElIssueEditBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot. bind casts the
   * passed view to LinearLayout, so a root of any other type fails with ClassCastException before
   * an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnIssueCreate;

  /**
   * Not a view but the binding of a nested layout, built in bind from the child found under
   * html_editor_layout.
   */
  @NonNull
  public final ElHtmlEditorInputBinding htmlEditorLayout;

  @NonNull
  public final TextInputEditText inputAssignTo;

  @NonNull
  public final TextInputLayout inputLayoutAssignTo;

  @NonNull
  public final TextInputLayout inputLayoutProject;

  @NonNull
  public final TextInputLayout inputLayoutSubject;

  @NonNull
  public final TextInputLayout inputLayoutWatchers;

  @NonNull
  public final TextInputEditText inputProject;

  @NonNull
  public final TextInputEditText inputSubject;

  @NonNull
  public final TextInputEditText inputWatchers;

  /**
   * Refers to the same LinearLayout object as rootView, because bind obtains it by casting the
   * root rather than by an id lookup.
   */
  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SeekBar seekDoneRatio;

  @NonNull
  public final TextView tvDoneRatio;

  /**
   * Private, so bind is the only way to get an instance; it just stores references that bind has
   * already checked for null.
   */
  private ElIssueEditBinding(@NonNull LinearLayout rootView, @NonNull Button btnIssueCreate,
      @NonNull ElHtmlEditorInputBinding htmlEditorLayout, @NonNull TextInputEditText inputAssignTo,
      @NonNull TextInputLayout inputLayoutAssignTo, @NonNull TextInputLayout inputLayoutProject,
      @NonNull TextInputLayout inputLayoutSubject, @NonNull TextInputLayout inputLayoutWatchers,
      @NonNull TextInputEditText inputProject, @NonNull TextInputEditText inputSubject,
      @NonNull TextInputEditText inputWatchers, @NonNull LinearLayout llContent,
      @NonNull RecyclerView recyclerView, @NonNull SeekBar seekDoneRatio,
      @NonNull TextView tvDoneRatio) {
    this.rootView = rootView;
    this.btnIssueCreate = btnIssueCreate;
    this.htmlEditorLayout = htmlEditorLayout;
    this.inputAssignTo = inputAssignTo;
    this.inputLayoutAssignTo = inputLayoutAssignTo;
    this.inputLayoutProject = inputLayoutProject;
    this.inputLayoutSubject = inputLayoutSubject;
    this.inputLayoutWatchers = inputLayoutWatchers;
    this.inputProject = inputProject;
    this.inputSubject = inputSubject;
    this.inputWatchers = inputWatchers;
    this.llContent = llContent;
    this.recyclerView = recyclerView;
    this.seekDoneRatio = seekDoneRatio;
    this.tvDoneRatio = tvDoneRatio;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElIssueEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params derived from a parent and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElIssueEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so LayoutInflater returns the layout's own root rather
    // than the parent, while a non-null parent still supplies layout params; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.el_issue_edit, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, since addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElIssueEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break out of the labelled block it still
    // names the missing child for the error message.
    int id;
    missingId: {
      id = R.id.btn_issue_create;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when the id is absent. Each null breaks out at once, so later ids are never checked.
      Button btnIssueCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnIssueCreate == null) {
        break missingId;
      }

      id = R.id.html_editor_layout;
      View htmlEditorLayout = ViewBindings.findChildViewById(rootView, id);
      if (htmlEditorLayout == null) {
        break missingId;
      }
      // The nested binding is created as soon as its container is found, before any later lookup
      // runs.
      ElHtmlEditorInputBinding binding_htmlEditorLayout = ElHtmlEditorInputBinding.bind(htmlEditorLayout);

      id = R.id.input_assign_to;
      TextInputEditText inputAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputAssignTo == null) {
        break missingId;
      }

      id = R.id.input_layout_assign_to;
      TextInputLayout inputLayoutAssignTo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutAssignTo == null) {
        break missingId;
      }

      id = R.id.input_layout_project;
      TextInputLayout inputLayoutProject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutProject == null) {
        break missingId;
      }

      id = R.id.input_layout_subject;
      TextInputLayout inputLayoutSubject = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutSubject == null) {
        break missingId;
      }

      id = R.id.input_layout_watchers;
      TextInputLayout inputLayoutWatchers = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutWatchers == null) {
        break missingId;
      }

      id = R.id.input_project;
      TextInputEditText inputProject = ViewBindings.findChildViewById(rootView, id);
      if (inputProject == null) {
        break missingId;
      }

      id = R.id.input_subject;
      TextInputEditText inputSubject = ViewBindings.findChildViewById(rootView, id);
      if (inputSubject == null) {
        break missingId;
      }

      id = R.id.input_watchers;
      TextInputEditText inputWatchers = ViewBindings.findChildViewById(rootView, id);
      if (inputWatchers == null) {
        break missingId;
      }

      // The root itself serves as llContent, so no lookup is done and no id can go missing at this
      // step.
      LinearLayout llContent = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seek_done_ratio;
      SeekBar seekDoneRatio = ViewBindings.findChildViewById(rootView, id);
      if (seekDoneRatio == null) {
        break missingId;
      }

      id = R.id.tv_done_ratio;
      TextView tvDoneRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvDoneRatio == null) {
        break missingId;
      }

      return new ElIssueEditBinding((LinearLayout) rootView, btnIssueCreate,
          binding_htmlEditorLayout, inputAssignTo, inputLayoutAssignTo, inputLayoutProject,
          inputLayoutSubject, inputLayoutWatchers, inputProject, inputSubject, inputWatchers,
          llContent, recyclerView, seekDoneRatio, tvDoneRatio);
    }
    // Reached only through a break. For example, if btn_issue_create exists but html_editor_layout
    // does not, id still holds R.id.html_editor_layout and the message ends with that resource's
    // full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
