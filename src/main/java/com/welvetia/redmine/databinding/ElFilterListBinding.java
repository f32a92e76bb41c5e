/*
 * Binds the el_filter_list layout, whose ScrollView root holds image, radio, switch, list and text
 * views, into typed final fields. The inflate methods build the tree from R.layout.el_filter_list
 * and hand its root to bind, and bind can also be used on a tree inflated elsewhere. bind finds
 * each of the twenty-two child views by id, in the order the fields are declared, and stops at the
 * first one that is absent, throwing an exception that names it. Only a fully resolved tree
 * reaches the private constructor, so every public field is non-null on a returned binding.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;

/**
 * The root here is a ScrollView, so getRoot returns that type rather than a plain View.
 */
public final class ElFilterListBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ImageView imgFilterSettings;
    @NonNull
    public final ImageView imgSwitchType;
    /**
     * The four grouping buttons and nine sorting buttons are each looked up directly under the
     * root, not through rgGroup or rgSorting, so the binding never checks which group holds which
     * button.
     */
    @NonNull
    public final RadioButton rbGroupByPriority;
    @NonNull
    public final RadioButton rbGroupByProject;
    @NonNull
    public final RadioButton rbGroupByStatus;
    @NonNull
    public final RadioButton rbGroupByTracker;
    @NonNull
    public final RadioButton rbSortByCreated;
    @NonNull
    public final RadioButton rbSortByDoneRatio;
    @NonNull
    public final RadioButton rbSortByDueDate;
    @NonNull
    public final RadioButton rbSortById;
    @NonNull
    public final RadioButton rbSortByPriority;
    @NonNull
    public final RadioButton rbSortByProject;
    @NonNull
    public final RadioButton rbSortByStatus;
    @NonNull
    public final RadioButton rbSortByTracker;
    @NonNull
    public final RadioButton rbSortByUpdated;
    /**
     * Only the reference is stored; bind sets no adapter or layout manager, so the caller must
     * supply both before the list can show items.
     */
    @NonNull
    public final RecyclerView recyclerViewFilters;
    @NonNull
    public final RadioGroup rgGroup;
    @NonNull
    public final RadioGroup rgSorting;
    /**
     * bind stores this switch without reading or changing its checked state.
     */
    @NonNull
    public final SwitchCompat switchGroup;
    @NonNull
    public final TextView tvCategoryHint;
    @NonNull
    public final TextView tvFilterHint;
    @NonNull
    public final TextView tvGroupHint;

    /**
     * Called only by bind after every lookup returned non-null; it stores the twenty-three
     * references, root included, and does no other work.
     */
    private ElFilterListBinding(@NonNull ScrollView rootView, @NonNull ImageView imgFilterSettings,
            @NonNull ImageView imgSwitchType, @NonNull RadioButton rbGroupByPriority,
            @NonNull RadioButton rbGroupByProject, @NonNull RadioButton rbGroupByStatus,
            @NonNull RadioButton rbGroupByTracker, @NonNull RadioButton rbSortByCreated,
            @NonNull RadioButton rbSortByDoneRatio, @NonNull RadioButton rbSortByDueDate,
            @NonNull RadioButton rbSortById, @NonNull RadioButton rbSortByPriority,
            @NonNull RadioButton rbSortByProject, @NonNull RadioButton rbSortByStatus,
            @NonNull RadioButton rbSortByTracker, @NonNull RadioButton rbSortByUpdated,
            @NonNull RecyclerView recyclerViewFilters, @NonNull RadioGroup rgGroup, @NonNull RadioGroup rgSorting,
            @NonNull SwitchCompat switchGroup, @NonNull TextView tvCategoryHint, @NonNull TextView tvFilterHint,
            @NonNull TextView tvGroupHint) {
        this.rootView = rootView;
        this.imgFilterSettings = imgFilterSettings;
        this.imgSwitchType = imgSwitchType;
        this.rbGroupByPriority = rbGroupByPriority;
        this.rbGroupByProject = rbGroupByProject;
        this.rbGroupByStatus = rbGroupByStatus;
        this.rbGroupByTracker = rbGroupByTracker;
        this.rbSortByCreated = rbSortByCreated;
        this.rbSortByDoneRatio = rbSortByDoneRatio;
        this.rbSortByDueDate = rbSortByDueDate;
        this.rbSortById = rbSortById;
        this.rbSortByPriority = rbSortByPriority;
        this.rbSortByProject = rbSortByProject;
        this.rbSortByStatus = rbSortByStatus;
        this.rbSortByTracker = rbSortByTracker;
        this.rbSortByUpdated = rbSortByUpdated;
        this.recyclerViewFilters = recyclerViewFilters;
        this.rgGroup = rgGroup;
        this.rgSorting = rgSorting;
        this.switchGroup = switchGroup;
        this.tvCategoryHint = tvCategoryHint;
        this.tvFilterHint = tvFilterHint;
        this.tvGroupHint = tvGroupHint;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ElFilterListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElFilterListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.el_filter_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElFilterListBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named in the exception.
        int id;
        // Leaving this block by break is the only way to reach the throw; a full set of views
        // returns from inside it.
        missingId: {
            id = R.id.img_filter_settings;
            // The generic lookup returns the match typed as the local variable, so a view with
            // this id but another class fails with ClassCastException at this assignment rather
            // than returning null.
            ImageView imgFilterSettings = ViewBindings.findChildViewById(rootView, id);
            if (imgFilterSettings == null) {
                break missingId;
            }

            id = R.id.img_switch_type;
            ImageView imgSwitchType = ViewBindings.findChildViewById(rootView, id);
            if (imgSwitchType == null) {
                break missingId;
            }

            id = R.id.rb_group_by_priority;
            RadioButton rbGroupByPriority = ViewBindings.findChildViewById(rootView, id);
            if (rbGroupByPriority == null) {
                break missingId;
            }

            id = R.id.rb_group_by_project;
            RadioButton rbGroupByProject = ViewBindings.findChildViewById(rootView, id);
            if (rbGroupByProject == null) {
                break missingId;
            }

            id = R.id.rb_group_by_status;
            RadioButton rbGroupByStatus = ViewBindings.findChildViewById(rootView, id);
            if (rbGroupByStatus == null) {
                break missingId;
            }

            id = R.id.rb_group_by_tracker;
            RadioButton rbGroupByTracker = ViewBindings.findChildViewById(rootView, id);
            if (rbGroupByTracker == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_created;
            RadioButton rbSortByCreated = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByCreated == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_done_ratio;
            RadioButton rbSortByDoneRatio = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByDoneRatio == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_due_date;
            RadioButton rbSortByDueDate = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByDueDate == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_id;
            RadioButton rbSortById = ViewBindings.findChildViewById(rootView, id);
            if (rbSortById == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_priority;
            RadioButton rbSortByPriority = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByPriority == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_project;
            RadioButton rbSortByProject = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByProject == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_status;
            RadioButton rbSortByStatus = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByStatus == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_tracker;
            RadioButton rbSortByTracker = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByTracker == null) {
                break missingId;
            }

            id = R.id.rb_sort_by_updated;
            RadioButton rbSortByUpdated = ViewBindings.findChildViewById(rootView, id);
            if (rbSortByUpdated == null) {
                break missingId;
            }

            id = R.id.recycler_view_filters;
            RecyclerView recyclerViewFilters = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewFilters == null) {
                break missingId;
            }

            id = R.id.rg_group;
            RadioGroup rgGroup = ViewBindings.findChildViewById(rootView, id);
            if (rgGroup == null) {
                break missingId;
            }

            id = R.id.rg_sorting;
            RadioGroup rgSorting = ViewBindings.findChildViewById(rootView, id);
            if (rgSorting == null) {
                break missingId;
            }

            id = R.id.switch_group;
            SwitchCompat switchGroup = ViewBindings.findChildViewById(rootView, id);
            if (switchGroup == null) {
                break missingId;
            }

            id = R.id.tv_category_hint;
            TextView tvCategoryHint = ViewBindings.findChildViewById(rootView, id);
            if (tvCategoryHint == null) {
                break missingId;
            }

            id = R.id.tv_filter_hint;
            TextView tvFilterHint = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterHint == null) {
                break missingId;
            }

            id = R.id.tv_group_hint;
            TextView tvGroupHint = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupHint == null) {
                break missingId;
            }

            // The root is cast only after every child lookup has succeeded, so a root of the wrong
            // type surfaces only for a layout whose children all resolved.
            return new ElFilterListBinding((ScrollView) rootView, imgFilterSettings, imgSwitchType, rbGroupByPriority,
                    rbGroupByProject, rbGroupByStatus, rbGroupByTracker, rbSortByCreated, rbSortByDoneRatio,
                    rbSortByDueDate, rbSortById, rbSortByPriority, rbSortByProject, rbSortByStatus, rbSortByTracker,
                    rbSortByUpdated, recyclerViewFilters, rgGroup, rgSorting, switchGroup, tvCategoryHint, tvFilterHint,
                    tvGroupHint);
        }
        // Converts the failing numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id in lookup order is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
