/*
 * Inflates or wraps the el_dialog_image_edit_add_text view tree and resolves five required
 * children (a text input, a SeekBar and three text views) into public final fields. Both inflate
 * overloads funnel into bind, which checks the ids in alphabetical order and either builds the
 * binding or throws for the first missing view. The binding holds references only; it sets no
 * listeners and no values.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.el_dialog_image_edit_add_text}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ElDialogImageEditAddTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText inputText;

  @NonNull
  public final SeekBar seekTextSize;

  @NonNull
  public final TextView textPreview;

  @NonNull
  public final TextView tvImageEditAddText;

  @NonNull
  public final TextView tvImageEditAddTextClose;

  /**
   * Only bind calls this, with all five views already found non-null.
   */
  private ElDialogImageEditAddTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText inputText, @NonNull SeekBar seekTextSize,
      @NonNull TextView textPreview, @NonNull TextView tvImageEditAddText,
      @NonNull TextView tvImageEditAddTextClose) {
    this.rootView = rootView;
    this.inputText = inputText;
    this.seekTextSize = seekTextSize;
    this.textPreview = textPreview;
    this.tvImageEditAddText = tvImageEditAddText;
    this.tvImageEditAddTextClose = tvImageEditAddTextClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogImageEditAddTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogImageEditAddTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so bind receives the inflated root itself; parent serves only
    // to generate layout params.
    View root = inflater.inflate(R.layout.el_dialog_image_edit_add_text, parent, false);
    // Requires a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogImageEditAddTextBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.input_text;
      TextInputEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.seek_text_size;
      // Assigning the generic lookup to SeekBar casts it, so a different view type under
      // seek_text_size throws ClassCastException instead of reaching the missing-view path.
      SeekBar seekTextSize = ViewBindings.findChildViewById(rootView, id);
      if (seekTextSize == null) {
        break missingId;
      }

      id = R.id.text_preview;
      TextView textPreview = ViewBindings.findChildViewById(rootView, id);
      if (textPreview == null) {
        break missingId;
      }

      id = R.id.tv_image_edit_add_text;
      TextView tvImageEditAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvImageEditAddText == null) {
        break missingId;
      }

      id = R.id.tv_image_edit_add_text_close;
      TextView tvImageEditAddTextClose = ViewBindings.findChildViewById(rootView, id);
      if (tvImageEditAddTextClose == null) {
        break missingId;
      }

      // The LinearLayout cast runs only once all five lookups succeed.
      return new ElDialogImageEditAddTextBinding((LinearLayout) rootView, inputText, seekTextSize,
          textPreview, tvImageEditAddText, tvImageEditAddTextClose);
    }
    // With text_preview and tv_image_edit_add_text_close both absent, the search stops at
    // text_preview, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
