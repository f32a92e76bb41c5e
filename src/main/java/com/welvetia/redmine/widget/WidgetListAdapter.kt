/*
 * Turns issues stored as JSON in the app preferences into rows for a home-screen widget list. The
 * widget host calls onDataSetChanged to reload the priority colors and issues, then getCount and
 * getViewAt for each row. getViewAt reads only the state left by the last reload.
 */
package com.welvetia.redmine.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.IssuesDto
import com.welvetia.redmine.other.ThemeUtils
import com.welvetia.redmine.other.Utils
import com.google.gson.Gson
import java.io.Serializable

class WidgetListAdapter(
    private val context: Context?,
    intent: Intent,
    private var colors: Map<Int, Int>
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Backs every row; empty until the first onDataSetChanged and replaced as a whole on each
     * reload.
     */
    private var mIssues = listOf<Issue>()

    companion object {
        const val LOG = "WidgetListAdapter"
    }

    override fun onCreate() {
        Log.i(LOG, "onCreate")
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mIssues.size
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun onDataSetChanged() {
        Log.i(LOG, "onDataSetChanged")
        colors = IssuePriorityManager.getColorMap()
        // Cleared first, so when no JSON is stored the widget shows zero rows instead of the
        // previous issues.
        mIssues = listOf()
        val gson = Gson()
        val issuesDtoStr = App.preference.widgetIssuesJson
        if (issuesDtoStr != null) {
            // Takes the first destructured component of the parsed IssuesDto, its issue list.
            val (issues) = gson.fromJson(issuesDtoStr, IssuesDto::class.java)
            mIssues = issues!!
        }
        Log.i(LOG, "Issues size = " + mIssues.size)
    }

    override fun onDestroy() {
    }

    override fun getViewAt(position: Int): RemoteViews {
        Log.i(LOG, "getViewAt")
        // The light layout is the default. The theme switch runs only above API 21, and a theme
        // value other than 0 or 1 keeps the light row.
        var row = RemoteViews(context?.packageName, R.layout.widget_item_list_issue_light)
        if (Build.VERSION.SDK_INT > 21) {
            when (ThemeUtils.getCurrentTheme()) {
                0 -> {
                    row = RemoteViews(context?.packageName, R.layout.widget_item_list_issue_light)
                }
                1 -> {
                    row = RemoteViews(context?.packageName, R.layout.widget_item_list_issue_dark)
                }
            }
        }
        // A position past the list, such as 5 after a reload shrank it to 3 issues, returns the
        // row with no data bound.
        if (getCount() > position) {
            val issue = mIssues[position]
            row.setTextViewText(R.id.issues, issue.subject)
            row.setTextViewText(R.id.project, issue.project?.name)
            row.setTextViewText(R.id.priority, issue.priority?.name)
            row.setTextViewText(R.id.done, "${issue.doneRatio}%")
            val priorityId = issue.priority?.idPriority
            // Issues without a priority, or with one missing from the map, get the default color.
            val priorityColor = colors[priorityId] ?: IssuePriorityManager.DEFAULT_COLOR
            row.setInt(
                R.id.priority,
                "setBackgroundColor",
                Utils.getBadgeBackground(priorityColor)
            )
            row.setTextColor(R.id.priority, priorityColor)
            row.setViewPadding(R.id.priority, 20, 0, 20, 0)
            val extras = Intent()
            // Fill-in extras merge into the list's pending-intent template, so a tap carries this
            // row's issue id.
            extras.putExtra("bundle_issue_id", issue.id as Serializable?)
            row.setOnClickFillInIntent(R.id.list_item, extras)
        }
        return row
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

}
