/*
 * Binds the image editor screen: a LinearLayout root with a toolbar, a HorizontalScrollView, seven
 * Buttons, an ImageDrawingView, an ImageView and two RelativeLayout containers. inflate creates
 * the tree and delegates to bind, which looks up all thirteen child ids in field order and either
 * builds the binding through the private constructor or throws naming the first missing id.
 * Because every lookup must succeed, a layout change that drops or renames any of these ids makes
 * both inflate and bind fail at runtime rather than yield a partly filled binding.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.other.image.editor.ImageDrawingView;

/**
 * A view binding class for the layout file {@code R.layout.activity_image_editor}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityImageEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All seven buttons share the Button type, so the constructor's positional arguments for them
   * must stay in the order of its parameters; a swap would compile and bind the wrong view.
   */
  @NonNull
  public final Button btnChangeColor;

  @NonNull
  public final Button btnElipse;

  @NonNull
  public final Button btnEraser;

  @NonNull
  public final Button btnLine;

  @NonNull
  public final Button btnPen;

  @NonNull
  public final Button btnRectangle;

  @NonNull
  public final Button btnText;

  @NonNull
  public final ImageDrawingView drawingView;

  @NonNull
  public final HorizontalScrollView editorPanel;

  @NonNull
  public final ImageView imgPhotoEdit;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlParentImage;

  @NonNull
  public final Toolbar toolbar;

  private ActivityImageEditorBinding(@NonNull LinearLayout rootView, @NonNull Button btnChangeColor,
      @NonNull Button btnElipse, @NonNull Button btnEraser, @NonNull Button btnLine,
      @NonNull Button btnPen, @NonNull Button btnRectangle, @NonNull Button btnText,
      @NonNull ImageDrawingView drawingView, @NonNull HorizontalScrollView editorPanel,
      @NonNull ImageView imgPhotoEdit, @NonNull RelativeLayout rlDelete,
      @NonNull RelativeLayout rlParentImage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnChangeColor = btnChangeColor;
    this.btnElipse = btnElipse;
    this.btnEraser = btnEraser;
    this.btnLine = btnLine;
    this.btnPen = btnPen;
    this.btnRectangle = btnRectangle;
    this.btnText = btnText;
    this.drawingView = drawingView;
    this.editorPanel = editorPanel;
    this.imgPhotoEdit = imgPhotoEdit;
    this.rlDelete = rlDelete;
    this.rlParentImage = rlParentImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it while attachment waits for addView;
    // otherwise inflate would return parent and the LinearLayout cast in bind would apply to the
    // wrong view.
    View root = inflater.inflate(R.layout.activity_image_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditorBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // Lookups go in field order; with btn_eraser and toolbar both absent, the first failing
      // check is btn_eraser, so the message names only that id.
      id = R.id.btn_change_color;
      Button btnChangeColor = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeColor == null) {
        break missingId;
      }

      id = R.id.btn_elipse;
      Button btnElipse = ViewBindings.findChildViewById(rootView, id);
      if (btnElipse == null) {
        break missingId;
      }

      id = R.id.btn_eraser;
      Button btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btn_line;
      Button btnLine = ViewBindings.findChildViewById(rootView, id);
      if (btnLine == null) {
        break missingId;
      }

      id = R.id.btn_pen;
      Button btnPen = ViewBindings.findChildViewById(rootView, id);
      if (btnPen == null) {
        break missingId;
      }

      id = R.id.btn_rectangle;
      Button btnRectangle = ViewBindings.findChildViewById(rootView, id);
      if (btnRectangle == null) {
        break missingId;
      }

      id = R.id.btn_text;
      Button btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.drawing_view;
      // The lookup is generic, so its result is cast to ImageDrawingView on assignment; a layout
      // element of another class fails here with ClassCastException rather than a null.
      ImageDrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.editor_panel;
      HorizontalScrollView editorPanel = ViewBindings.findChildViewById(rootView, id);
      if (editorPanel == null) {
        break missingId;
      }

      id = R.id.img_photo_edit;
      ImageView imgPhotoEdit = ViewBindings.findChildViewById(rootView, id);
      if (imgPhotoEdit == null) {
        break missingId;
      }

      id = R.id.rl_delete;
      RelativeLayout rlDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rl_parent_image;
      RelativeLayout rlParentImage = ViewBindings.findChildViewById(rootView, id);
      if (rlParentImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Thirteen lookups feed fourteen arguments: the root cast to LinearLayout comes first, then
      // the children in the order the constructor declares them.
      return new ActivityImageEditorBinding((LinearLayout) rootView, btnChangeColor, btnElipse,
          btnEraser, btnLine, btnPen, btnRectangle, btnText, drawingView, editorPanel, imgPhotoEdit,
          rlDelete, rlParentImage, toolbar);
    }
    // Only reached through a break, so id still holds the resource that failed; getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
