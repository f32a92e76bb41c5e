/*
 * Binds the el_dialog_color_picker layout, a LinearLayout root holding one ColorPickerPalette,
 * into a typed object. inflate builds the layout and passes its root to bind, which either returns
 * the binding or throws if the palette is missing.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.color.ColorPickerPalette;

public final class ElDialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view bound, and never null in a returned instance.
   */
  @NonNull
  public final ColorPickerPalette colorPalette;

  private ElDialogColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull ColorPickerPalette colorPalette) {
    this.rootView = rootView;
    this.colorPalette = colorPalette;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ElDialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElDialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.el_dialog_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElDialogColorPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // With a single lookup, a failure here always names colorPalette in the exception.
      id = R.id.colorPalette;
      ColorPickerPalette colorPalette = ViewBindings.findChildViewById(rootView, id);
      if (colorPalette == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ElDialogColorPickerBinding((LinearLayout) rootView, colorPalette);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
