/*
 * Binds the views of the el_filter_issue layout into typed final fields, so callers reach the
 * confirm button and the text inputs without repeating lookups. Both inflate methods build the
 * tree from R.layout.el_filter_issue and pass its root to bind, and bind can also be called on a
 * tree inflated elsewhere. bind finds each child view by id in a fixed order and either builds the
 * binding through the private constructor or throws an exception naming the first id it could not
 * find. The instance holds only view references, all set once in the constructor.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, so getRoot returns the top view; on any instance bind returns, every
 * public field is non-null.
 */
public final class ElFilterIssueBinding implements ViewBinding {
    /**
     * bind narrows the bound view to LinearLayout before storing it here, so a tree whose top view
     * is another class fails with a ClassCastException instead of producing a binding.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnIssueConfirm;
    @NonNull
    public final TextInputEditText inputAssignTo;
    @NonNull
    public final TextInputEditText inputAuthor;
    @NonNull
    public final TextInputLayout inputLayoutAssignTo;
    @NonNull
    public final TextInputLayout inputLayoutAuthor;
    @NonNull
    public final TextInputLayout inputLayoutPriority;
    @NonNull
    public final TextInputLayout inputLayoutProject;
    @NonNull
    public final TextInputLayout inputLayoutStatus;
    @NonNull
    public final TextInputLayout inputLayoutTracker;
    @NonNull
    public final TextInputLayout inputLayoutUpdateTime;
    @NonNull
    public final TextInputEditText inputPriority;
    @NonNull
    public final TextInputEditText inputProject;
    @NonNull
    public final TextInputEditText inputStatus;
    @NonNull
    public final TextInputEditText inputTracker;
    @NonNull
    public final TextInputEditText inputUpdateTime;
    /**
     * Refers to the same object as rootView, because bind passes the cast root for both arguments;
     * changes made through llContent and through getRoot() act on one LinearLayout.
     */
    @NonNull
    public final LinearLayout llContent;

    /**
     * Private, so instances come only from bind, which has already checked each child for null;
     * the constructor stores the references and does nothing else.
     */
    private ElFilterIssueBinding(@NonNull LinearLayout rootView, @NonNull Button btnIssueConfirm,
            @NonNull TextInputEditText inputAssignTo, @NonNull TextInputEditText inputAuthor,
            @NonNull TextInputLayout inputLayoutAssignTo, @NonNull TextInputLayout inputLayoutAuthor,
            @NonNull TextInputLayout inputLayoutPriority, @NonNull TextInputLayout inputLayoutProject,
            @NonNull TextInputLayout inputLayoutStatus, @NonNull TextInputLayout inputLayoutTracker,
            @NonNull TextInputLayout inputLayoutUpdateTime, @NonNull TextInputEditText inputPriority,
            @NonNull TextInputEditText inputProject, @NonNull TextInputEditText inputStatus,
            @NonNull TextInputEditText inputTracker, @NonNull TextInputEditText inputUpdateTime,
            @NonNull LinearLayout llContent) {
        this.rootView = rootView;
        this.btnIssueConfirm = btnIssueConfirm;
        this.inputAssignTo = inputAssignTo;
        this.inputAuthor = inputAuthor;
        this.inputLayoutAssignTo = inputLayoutAssignTo;
        this.inputLayoutAuthor = inputLayoutAuthor;
        this.inputLayoutPriority = inputLayoutPriority;
        this.inputLayoutProject = inputLayoutProject;
        this.inputLayoutStatus = inputLayoutStatus;
        this.inputLayoutTracker = inputLayoutTracker;
        this.inputLayoutUpdateTime = inputLayoutUpdateTime;
        this.inputPriority = inputPriority;
        this.inputProject = inputProject;
        this.inputStatus = inputStatus;
        this.inputTracker = inputTracker;
        this.inputUpdateTime = inputUpdateTime;
        this.llContent = llContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ElFilterIssueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ElFilterIssueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching root, so the addView below is the only
        // attachment and the root is never added twice.
        View root = inflater.inflate(R.layout.el_filter_issue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ElFilterIssueBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view id so a missing view can be named in the exception.
        int id;
        // The normal path returns from inside this labeled block, and every break jumps past it to
        // the throw. Reaching the code after the block therefore means a required view was
        // missing.
        missingId: {
            id = R.id.btn_issue_confirm;
            Button btnIssueConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnIssueConfirm == null) {
                break missingId;
            }

            id = R.id.input_assign_to;
            TextInputEditText inputAssignTo = ViewBindings.findChildViewById(rootView, id);
            if (inputAssignTo == null) {
                break missingId;
            }

            id = R.id.input_author;
            TextInputEditText inputAuthor = ViewBindings.findChildViewById(rootView, id);
            if (inputAuthor == null) {
                break missingId;
            }

            id = R.id.input_layout_assign_to;
            TextInputLayout inputLayoutAssignTo = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutAssignTo == null) {
                break missingId;
            }

            id = R.id.input_layout_author;
            TextInputLayout inputLayoutAuthor = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutAuthor == null) {
                break missingId;
            }

            id = R.id.input_layout_priority;
            TextInputLayout inputLayoutPriority = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutPriority == null) {
                break missingId;
            }

            id = R.id.input_layout_project;
            TextInputLayout inputLayoutProject = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutProject == null) {
                break missingId;
            }

            id = R.id.input_layout_status;
            TextInputLayout inputLayoutStatus = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutStatus == null) {
                break missingId;
            }

            id = R.id.input_layout_tracker;
            TextInputLayout inputLayoutTracker = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutTracker == null) {
                break missingId;
            }

            id = R.id.input_layout_update_time;
            TextInputLayout inputLayoutUpdateTime = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutUpdateTime == null) {
                break missingId;
            }

            id = R.id.input_priority;
            TextInputEditText inputPriority = ViewBindings.findChildViewById(rootView, id);
            if (inputPriority == null) {
                break missingId;
            }

            id = R.id.input_project;
            TextInputEditText inputProject = ViewBindings.findChildViewById(rootView, id);
            if (inputProject == null) {
                break missingId;
            }

            id = R.id.input_status;
            TextInputEditText inputStatus = ViewBindings.findChildViewById(rootView, id);
            if (inputStatus == null) {
                break missingId;
            }

            id = R.id.input_tracker;
            TextInputEditText inputTracker = ViewBindings.findChildViewById(rootView, id);
            if (inputTracker == null) {
                break missingId;
            }

            id = R.id.input_update_time;
            TextInputEditText inputUpdateTime = ViewBindings.findChildViewById(rootView, id);
            if (inputUpdateTime == null) {
                break missingId;
            }

            // No id lookup is made for llContent; the root view itself fills that field, so it can
            // never be reported as missing.
            LinearLayout llContent = (LinearLayout) rootView;

            return new ElFilterIssueBinding((LinearLayout) rootView, btnIssueConfirm, inputAssignTo, inputAuthor,
                    inputLayoutAssignTo, inputLayoutAuthor, inputLayoutPriority, inputLayoutProject, inputLayoutStatus,
                    inputLayoutTracker, inputLayoutUpdateTime, inputPriority, inputProject, inputStatus, inputTracker,
                    inputUpdateTime, llContent);
        }
        // getResourceName turns the numeric id into the full package:type/entry name from
        // rootView's resources, which makes the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first missing id in lookup order is named, even when later views are absent as
        // well.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
