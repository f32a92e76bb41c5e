/*
 * Filters a fresh project's issues by status and checks that the project screen's list goes from
 * both issues to only the one In Progress. The filter screen's start is recorded from the project
 * screen and opened from that intent. The confirmed result goes back through returnResult. The
 * project is deleted in finally, whether or not the test passes.
 */
package com.welvetia.redmine.issuelists

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.FilterIssueActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The filter screen of a project (FilterIssueActivity, from the filter button of the project's screen). */
@RunWith(RobolectricTestRunner::class)
class FilterIssueActivityTest {

    @Test
    fun theProjectsFilterScreenNarrowsItsIssuesToTheChosenStatus() {
        val project = Rest.newProject()
        try {
            Rest.newIssue(project, "Waiting ${project.name}")
            // One issue keeps its default status; the other is moved to status 2, which the dialog
            // below lists as In Progress.
            Rest.newIssue(project, "Started ${project.name}", mapOf("status_id" to 2))
            Server.signIn()
            val detail = open<ProjectDetailActivity>(
                ProjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), project.id.toString(), project.name))
            val list = list(detail.window.decorView)
            // Both issues must be listed before filtering; otherwise the later check that Waiting
            // is gone would show nothing.
            waitUntil { hasText(list, "Waiting") && hasText(list, "Started") }

            detail.findViewById<View>(R.id.btn_filter).performClick()
            val request = started(detail)
            val filter = open<FilterIssueActivity>(request)
            // Opened from a project, the filter screen hides the project field while the author
            // field stays enabled.
            assertEquals(View.GONE, filter.findViewById<View>(R.id.input_layout_project).visibility)
            assertTrue(filter.findViewById<View>(R.id.input_layout_author).isEnabled)
            // The status dialog can open with no rows. An empty dialog is dismissed and the field
            // is tapped again until the list has rows.
            val statuses = waitFor {
                filter.findViewById<View>(R.id.input_status).performClick()
                (shownDialog() as AlertDialog).takeIf { it.listView.adapter.count > 0 } ?: run { shownDialog().dismiss(); null }
            }
            // The status is picked by its label rather than a fixed position.
            val position = (0 until statuses.listView.adapter.count).first { statuses.listView.adapter.getItem(it).toString() == "In Progress" }
            // The row is clicked through the list view with a null view, which stands for a tap on
            // that position.
            statuses.listView.performItemClick(null, position, position.toLong())
            assertEquals("In Progress", filter.findViewById<TextView>(R.id.input_status).text.toString())
            filter.findViewById<View>(R.id.btn_issue_confirm).performClick()
            // Confirming finishes the filter screen, and returnResult passes its result to the
            // project screen.
            assertTrue(filter.isFinishing)
            returnResult(filter, detail, request)

            waitUntil { hasText(list, "Started") && !hasText(list, "Waiting") }
        } finally {
            Rest.delete(project)
        }
    }
}
