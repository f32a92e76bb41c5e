/*
 * Inflates or wraps the dialog_selected view tree and resolves a title, a RecyclerView and an
 * included section, the last as its own nested ElDialogActionButtonsBinding. bind looks the
 * children up in a fixed order, wrapping the included view as soon as it is found, and throws for
 * the first id it cannot find.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * A view binding class for the layout file {@code R.layout.dialog_selected}.
 * This class provides direct access to all the views defined in that layout file.
 */
public final class DialogSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds a nested binding built from the view found under layout_action, not the view itself.
   */
  @NonNull
  public final ElDialogActionButtonsBinding layoutAction;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private DialogSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull ElDialogActionButtonsBinding layoutAction, @NonNull RecyclerView recyclerView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.layoutAction = layoutAction;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; with attachToParent true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.dialog_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectedBinding bind(@NonNull View rootView) {
    // id names the current lookup, so a break reports the first view the layout lacks.
    int id;
    missingId: {
      id = R.id.layout_action;
      // Found as a plain View because it is only handed on to the nested bind call below.
      View layoutAction = ViewBindings.findChildViewById(rootView, id);
      if (layoutAction == null) {
        break missingId;
      }
      // Runs before recycler_view and title are checked, so any exception it raises ends the
      // method before those two are searched.
      ElDialogActionButtonsBinding binding_layoutAction =
          ElDialogActionButtonsBinding.bind(layoutAction);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast to LinearLayout comes after all lookups; another root type throws
      // ClassCastException.
      return new DialogSelectedBinding((LinearLayout) rootView, binding_layoutAction, recyclerView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
