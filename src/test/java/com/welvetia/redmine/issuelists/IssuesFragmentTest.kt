/*
 * Drives the issues page of the main screen against the running server and checks its list through
 * the adapter data. onSheet opens the filter sheet and taps a control or a saved filter row, then
 * waitUntil polls the list until its ids or subjects match. Projects made for a test are deleted
 * in finally, even when an assertion fails.
 */
package com.welvetia.redmine.issuelists

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.MainActivity
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The issues page of the main screen: my issues in the chosen order, or those of a saved filter, page by page. */
@RunWith(RobolectricTestRunner::class)
class IssuesFragmentTest {

    /** Opens the filter sheet of the issues page and taps the view [id] on it (or the filter row showing [filter]). */
    private fun onSheet(main: MainActivity, id: Int = 0, filter: String? = null) {
        tapMenu(main, R.id.action_filter)
        val sheet = shownDialog()
        // A non-null filter wins over id: the row of the sheet's filter list showing that text is
        // tapped, and id is not used.
        if (filter != null) row(sheet.findViewById(R.id.recycler_view_filters), filter).performClick()
        else sheet.findViewById<View>(id).performClick()
    }

    /**
     * Entries whose issue is null map to null, so a size check counts every adapter entry, not
     * only issues.
     */
    private fun subjects(list: RecyclerView) = (list.adapter as IssuesSectionAdapter).data.map { it.issue?.subject }

    @Test
    fun myIssuesFollowTheSortFieldAndDirectionOfTheSheet() {
        val main = openMain()
        val list = list(main.window.decorView)

        onSheet(main, R.id.rb_sort_by_id)
        // More than one id is required because an empty or one-element list is sorted either way
        // and would pass at once.
        waitUntil { shownIds(list).let { it.size > 1 && it == it.sortedDescending() } }
        settled(main)

        onSheet(main, R.id.img_switch_type)
        // The lowest id of my issues, from the server sorted ascending with limit 1. Requiring it
        // first shows that the list reloaded in ascending order from its start.
        val lowest = Rest.issues("assigned_to_id=me&sort=id&limit=1").single().getInt("id")
        waitUntil { shownIds(list).let { it.size > 1 && it == it.sorted() && it.first() == lowest } }
    }

    @Test
    fun aSavedFilterListsItsProjectsIssuesOfItsStatusPageByPage() {
        val project = Paged.project
        val main = openMain()
        IssueFilterManager.create("New of ${project.name}", Filter().apply {
            projectId = project.id.toString()
            this.project = project.name
            statuses = listOf(Status(1, "New"))
        })

        onSheet(main, filter = "New of ${project.name}")
        val list = list(main.window.decorView)
        waitUntil { subjects(list).size == 100 && subjects(list).all { it in Paged.subjects } }
        list.scrollToPosition(100)
        // Scrolling to position 100 loads a second page, here holding one issue: 100 plus 1 gives
        // 101.
        waitUntil { subjects(list).size == 101 }
        assertEquals(Paged.subjects.toSet(), subjects(list).toSet())
    }

    @Test
    fun aFilterThatMatchesNothingShowsNoIssues() {
        val project = Rest.newProject()
        try {
            val main = openMain()
            IssueFilterManager.create("Empty ${project.name}", Filter().apply { projectId = project.id.toString() })
            val list = list(main.window.decorView)

            onSheet(main, filter = "Empty ${project.name}")
            waitText(list, main.getString(R.string.empty_issue_title))
            assertFalse(shownIds(list).isNotEmpty())
        } finally {
            Rest.delete(project)
        }
    }
}
