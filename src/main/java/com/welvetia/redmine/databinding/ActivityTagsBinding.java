/*
 * Holds the views of the activity_tags layout under a LinearLayout root: a search input with its
 * wrapping TextInputLayout, a RecyclerView, a SwipeRefreshLayout, and a toolbar with its
 * container. Callers get an instance either from inflate, which builds the tree from the layout
 * resource, or from bind when the tree already exists. bind is the only path to the private
 * constructor. All six children are required, so every field of a returned binding refers to a
 * view of the same tree.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityTagsBinding implements ViewBinding
{

    /**
     * Private, so callers reach the root only through getRoot(), which returns it typed as
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final TextInputLayout inputLayoutSearch;

    public final TextInputEditText inputSearch;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeLayout;

    public final Toolbar toolbar;

    public final LinearLayout toolbarContainer;

    private ActivityTagsBinding(final LinearLayout rootView, final TextInputLayout inputLayoutSearch,
                               final TextInputEditText inputSearch, final RecyclerView recyclerView,
                               final SwipeRefreshLayout swipeLayout, final Toolbar toolbar,
                               final LinearLayout toolbarContainer)
    {
        this.rootView = rootView;
        this.inputLayoutSearch = inputLayoutSearch;
        this.inputSearch = inputSearch;
        this.recyclerView = recyclerView;
        this.swipeLayout = swipeLayout;
        this.toolbar = toolbar;
        this.toolbarContainer = toolbarContainer;
    }

    @Override
    public LinearLayout getRoot()
    {
        return rootView;
    }

    public static ActivityTagsBinding inflate(final LayoutInflater inflater)
    {
        // Uses no parent and no attachment; the caller places getRoot() into a hierarchy itself.
        return ActivityTagsBinding.inflate(inflater, null, false);
    }

    public static ActivityTagsBinding inflate(final LayoutInflater inflater,
                                              final ViewGroup parent, final boolean attachToParent)
    {
        // Passing false keeps the inflater from attaching the view; parent, if any, still provides
        // layout parameters for the root. When attachToParent is true, parent must not be null or
        // addView throws.
        final View view = inflater.inflate(R.layout.activity_tags, parent, false);
        if (attachToParent)
        {
            parent.addView(view);
        }
        return ActivityTagsBinding.bind(view);
    }

    public static ActivityTagsBinding bind(final View rootView)
    {
        // Starts unassigned; each step sets it before its lookup, so it is always defined when a
        // break is taken.
        int id;
        missingId:
        {
            id = R.id.input_layout_search;
            final TextInputLayout inputLayoutSearch = ViewBindings.findChildViewById(rootView, id);
            if (inputLayoutSearch == null)
            {
                break missingId;
            }

            id = R.id.input_search;
            final TextInputEditText inputSearch = ViewBindings.findChildViewById(rootView, id);
            if (inputSearch == null)
            {
                break missingId;
            }

            id = R.id.recycler_view;
            // recyclerView and swipeLayout are each looked up from the root. Their nesting in the
            // layout does not affect the lookup; each id only has to exist somewhere below the
            // root.
            final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null)
            {
                break missingId;
            }

            id = R.id.swipe_layout;
            final SwipeRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeLayout == null)
            {
                break missingId;
            }

            id = R.id.toolbar;
            final Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null)
            {
                break missingId;
            }

            id = R.id.toolbar_container;
            final LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer == null)
            {
                break missingId;
            }

            // The root is cast only after all lookups succeed. A root of another type therefore
            // fails with ClassCastException, not the missing-view error.
            return new ActivityTagsBinding((LinearLayout) rootView, inputLayoutSearch,
                inputSearch, recyclerView, swipeLayout, toolbar, toolbarContainer);
        }
        // Reached only through a break. The message carries the resource name of the first absent
        // id in the order checked above. For example, if input_layout_search exists but
        // input_search does not, it names input_search.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
