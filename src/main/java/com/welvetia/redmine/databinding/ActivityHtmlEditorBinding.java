/*
 * Binds the HTML editor layout under a RelativeLayout root: a formatting toolbar, a source editor
 * and a visual editor from the Aztec library. inflate builds R.layout.activity_html_editor, and
 * bind finds the three views by id, so a returned instance has all three set. No link between the
 * toolbar and the two editors is made here.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.source.SourceViewEditText;
import org.wordpress.aztec.toolbar.AztecToolbar;

public final class ActivityHtmlEditorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * These fields are typed as the Aztec classes, so the views at these ids must be of those
   * classes or their subclasses, or bind fails with a ClassCastException.
   */
  @NonNull
  public final AztecToolbar formattingToolbar;

  @NonNull
  public final SourceViewEditText sourceEditor;

  @NonNull
  public final AztecText visualEditor;

  private ActivityHtmlEditorBinding(@NonNull RelativeLayout rootView,
      @NonNull AztecToolbar formattingToolbar, @NonNull SourceViewEditText sourceEditor,
      @NonNull AztecText visualEditor) {
    this.rootView = rootView;
    this.formattingToolbar = formattingToolbar;
    this.sourceEditor = sourceEditor;
    this.visualEditor = visualEditor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHtmlEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHtmlEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and calling addView below keeps the returned root equal to the inflated
    // layout. Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_html_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHtmlEditorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.formatting_toolbar;
      AztecToolbar formattingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (formattingToolbar == null) {
        break missingId;
      }

      // sourceEditor is looked up before visualEditor, so when both are absent the message names
      // sourceEditor.
      id = R.id.sourceEditor;
      SourceViewEditText sourceEditor = ViewBindings.findChildViewById(rootView, id);
      if (sourceEditor == null) {
        break missingId;
      }

      id = R.id.visualEditor;
      AztecText visualEditor = ViewBindings.findChildViewById(rootView, id);
      if (visualEditor == null) {
        break missingId;
      }

      // The RelativeLayout cast is the last check; any other root type throws a ClassCastException
      // here.
      return new ActivityHtmlEditorBinding((RelativeLayout) rootView, formattingToolbar,
          sourceEditor, visualEditor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
