/*
 * Binds the el_html_editor_input layout, whose ConstraintLayout root holds a FrameLayout
 * container, an Aztec rich-text editor (AztecText), Aztec's HTML source editor
 * (SourceViewEditText), a hint TextView and a plain background View. The inflate methods build the
 * tree and pass it to bind. bind looks up the five children by id in declaration order and either
 * constructs the binding or throws with the resource name of the first missing id. The binding
 * only holds references and does not link the editor to the source view or show or hide the hint.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.source.SourceViewEditText;

public final class ElHtmlEditorInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout editorContainer;

  @NonNull
  public final AztecText inputDescription;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View inputDescriptionBackground;

  @NonNull
  public final TextView inputDescriptionHint;

  @NonNull
  public final SourceViewEditText inputDescriptionSource;

  private ElHtmlEditorInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout editorContainer, @NonNull AztecText inputDescription,
      @NonNull View inputDescriptionBackground, @NonNull TextView inputDescriptionHint,
      @NonNull SourceViewEditText inputDescriptionSource) {
    this.rootView = rootView;
    this.editorContainer = editorContainer;
    this.inputDescription = inputDescription;
    this.inputDescriptionBackground = inputDescriptionBackground;
    this.inputDescriptionHint = inputDescriptionHint;
    this.inputDescriptionSource = inputDescriptionSource;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElHtmlEditorInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElHtmlEditorInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.el_html_editor_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElHtmlEditorInputBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.editorContainer;
      FrameLayout editorContainer = ViewBindings.findChildViewById(rootView, id);
      if (editorContainer == null) {
        break missingId;
      }

      id = R.id.input_description;
      AztecText inputDescription = ViewBindings.findChildViewById(rootView, id);
      if (inputDescription == null) {
        break missingId;
      }

      id = R.id.input_description_background;
      View inputDescriptionBackground = ViewBindings.findChildViewById(rootView, id);
      if (inputDescriptionBackground == null) {
        break missingId;
      }

      id = R.id.input_description_hint;
      TextView inputDescriptionHint = ViewBindings.findChildViewById(rootView, id);
      if (inputDescriptionHint == null) {
        break missingId;
      }

      id = R.id.input_description_source;
      SourceViewEditText inputDescriptionSource = ViewBindings.findChildViewById(rootView, id);
      if (inputDescriptionSource == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all five lookups succeed, so a root of another
      // class throws ClassCastException here.
      return new ElHtmlEditorInputBinding((ConstraintLayout) rootView, editorContainer,
          inputDescription, inputDescriptionBackground, inputDescriptionHint, inputDescriptionSource
          );
    }
    // getResourceName gives the full package:type/entry name of the failing id, which the message
    // reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
