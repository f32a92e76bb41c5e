/*
 * Gives typed access to the activity_version_detail layout under a RelativeLayout root: an app bar
 * with toolbar and title, a date text with its icon, a stateful list inside a swipe-refresh
 * container, a floating action button, and an embedded stats block. inflate builds the tree, and
 * bind resolves nine child ids in a fixed order. The stats block is not stored as a view; bind
 * wraps the view found under R.id.layout into its own ElVersionStatsBinding. The holder is
 * constructed only after every lookup succeeds, so all fields, including the nested binding, come
 * from the same view tree.
 */
package com.welvetia.redmine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welvetia.redmine.R;
import com.welvetia.redmine.view.custom.StatefulRecyclerView;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityVersionDetailBinding implements ViewBinding
{

    private final RelativeLayout rootView;

    /**
     * This FloatingActionButton type comes from the com.github.clans.fab library, not from the
     * Material components, so the methods available are that library's.
     */
    public final FloatingActionButton actionKanban;

    public final AppBarLayout appBar;

    public final TextView date;

    public final ImageView dateIcon;

    /**
     * A nested binding rather than a view, built in bind by ElVersionStatsBinding.bind from the
     * view found under R.id.layout.
     */
    public final ElVersionStatsBinding layout;

    /**
     * Typed as the app's StatefulRecyclerView, so bind's lookup returns the view as that class.
     */
    public final StatefulRecyclerView recyclerView;

    public final SwipeRefreshLayout swipeLayout;

    public final Toolbar toolbar;

    public final TextView tvTitle;

    private ActivityVersionDetailBinding(final RelativeLayout rootView,
                                        final FloatingActionButton actionKanban,
                                        final AppBarLayout appBar, final TextView date,
                                        final ImageView dateIcon, final ElVersionStatsBinding layout,
                                        final StatefulRecyclerView recyclerView,
                                        final SwipeRefreshLayout swipeLayout, final Toolbar toolbar,
                                        final TextView tvTitle)
    {
        this.rootView = rootView;
        this.actionKanban = actionKanban;
        this.appBar = appBar;
        this.date = date;
        this.dateIcon = dateIcon;
        this.layout = layout;
        this.recyclerView = recyclerView;
        this.swipeLayout = swipeLayout;
        this.toolbar = toolbar;
        this.tvTitle = tvTitle;
    }

    @Override
    public RelativeLayout getRoot()
    {
        return rootView;
    }

    public static ActivityVersionDetailBinding inflate(final LayoutInflater inflater)
    {
        // Inflates without a parent and without attaching; the caller adds getRoot() to a
        // hierarchy itself.
        return ActivityVersionDetailBinding.inflate(inflater, null, false);
    }

    public static ActivityVersionDetailBinding inflate(final LayoutInflater inflater,
                                                      final ViewGroup parent,
                                                      final boolean attachToParent)
    {
        // The inflater never attaches; a given parent only supplies layout parameters for the
        // root. A true attachToParent with a null parent fails at addView below.
        final View view = inflater.inflate(R.layout.activity_version_detail, parent, false);
        if (attachToParent)
        {
            parent.addView(view);
        }
        return ActivityVersionDetailBinding.bind(view);
    }

    public static ActivityVersionDetailBinding bind(final View rootView)
    {
        // Assigned before each lookup, so at a break it holds the id of the first missing child.
        int id;
        missingId:
        {
            id = R.id.action_kanban;
            final FloatingActionButton actionKanban = ViewBindings.findChildViewById(rootView, id);
            if (actionKanban == null)
            {
                break missingId;
            }

            id = R.id.app_bar;
            final AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null)
            {
                break missingId;
            }

            id = R.id.date;
            final TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null)
            {
                break missingId;
            }

            id = R.id.date_icon;
            final ImageView dateIcon = ViewBindings.findChildViewById(rootView, id);
            if (dateIcon == null)
            {
                break missingId;
            }

            id = R.id.layout;
            // Looked up as a plain View because it is passed to ElVersionStatsBinding.bind rather
            // than stored. This null check only covers whether R.id.layout itself exists.
            final View layoutView = ViewBindings.findChildViewById(rootView, id);
            if (layoutView == null)
            {
                break missingId;
            }

            // Runs before recycler_view and the later ids are checked, so the nested binding is
            // built even when a later id turns out to be missing and this method then throws.
            final ElVersionStatsBinding layout =
                ElVersionStatsBinding.bind(layoutView);

            id = R.id.recycler_view;
            final StatefulRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.tv_title;
            final TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null)
            {
                break missingId;
            }

            // The cast to RelativeLayout happens after every lookup, so a root of another type
            // ends in ClassCastException rather than the missing-view message.
            return new ActivityVersionDetailBinding((RelativeLayout) rootView, actionKanban, appBar,
                date, dateIcon, layout, recyclerView, swipeLayout, toolbar, tvTitle);
        }
        // Example: if action_kanban and app_bar are found but date is not, id is R.id.date and the
        // message names that entry's full resource name.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}
