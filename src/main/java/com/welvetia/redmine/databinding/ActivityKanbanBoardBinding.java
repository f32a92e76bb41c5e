/*
 * Binds the activity_kanban_board layout: a LinearLayout root with a toolbar and a BoardView. The
 * inflate overloads inflate the resource and delegate to bind. bind looks up board_view and then
 * toolbar, and it throws with the name of the first one missing.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.board.BoardView;

/**
 * A view binding class for the layout file {@code R.layout.activity_kanban_board}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class ActivityKanbanBoardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * BoardView is a custom view from the app's board package. This binding only holds the reference
   * and does not configure the view.
   */
  @NonNull
  public final BoardView boardView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityKanbanBoardBinding(@NonNull LinearLayout rootView, @NonNull BoardView boardView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.boardView = boardView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKanbanBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKanbanBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lends layout params here, but the root is attached only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_kanban_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKanbanBoardBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      // board_view is checked before toolbar, so when both are missing the exception names
      // board_view.
      id = R.id.board_view;
      BoardView boardView = ViewBindings.findChildViewById(rootView, id);
      if (boardView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; any other root type throws
      // ClassCastException.
      return new ActivityKanbanBoardBinding((LinearLayout) rootView, boardView, toolbar);
    }
    // getResourceName turns the failing id into its package:id/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
