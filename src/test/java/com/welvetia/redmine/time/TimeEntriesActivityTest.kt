/*
 * Checks one user's list of time entries, opened either from an issue's assignee or author, or
 * through its factory with editing on so that entries can be changed and deleted. The list groups
 * entries under a date row that starts nothing, while an entry row opens its issue. The editing
 * tests work in a new project created through Rest and delete it in finally, which removes its
 * entries too, so their many entries never reach the other tests.
 */
package com.welvetia.redmine.time

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.TimeEntriesActivity
import com.welvetia.redmine.view.adapter.TimeReportActionsAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A user's time entries (TimeEntriesActivity, LastTimeEntryPresenter): list, edit, delete. */
@RunWith(RobolectricTestRunner::class)
class TimeEntriesActivityTest {

    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** The list as its factory opens it with editing on; no screen of the program passes that (see the report). */
    private fun editableList(projectId: String? = null): Activity {
        Server.signIn()
        // Passes the signed-in user's id, an optional project filter, editing turned on and a
        // title for the action bar.
        return open<Activity>(TimeEntriesActivity.createIntent(context, Rest.myId.toString(), projectId, true, "Dev Tester")).get()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theAssigneeOfAnIssueOpensTheirTimeEntriesByDay() {
        val subject = unique("Entries of")
        val issueId = Rest.createIssue(subject)
        val comment = unique("Listed entry")
        Rest.createTimeEntry(1.25, comment, day(), issueId)
        val issue = openIssue(openMain(), subject)

        // Tapping the assignee opens that user's entries, which include today's entry on this
        // issue.
        waitFor { issue.get().findViewById<View>(R.id.tv_assign) }.performClick()

        val entries = issue.next<Activity>().get()
        waitForText(entries, comment)
        assertEquals("Dev Tester", (entries as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.title)
        val today = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        // A date row is a header, and tapping it starts no activity.
        row(list(entries), today).performClick()
        assertNull(shadowOf(entries).nextStartedActivity)
        row(list(entries), comment).performClick()
        val opened = shadowOf(entries).nextStartedActivity
        assertEquals(IssueDetailActivity::class.java.name, opened.component!!.className)
        // The issue id travels as a string extra, not as an int.
        assertEquals(issueId.toString(), opened.getStringExtra("bundle_issue_id"))
    }

    @Test
    fun aUserWithoutEntriesGetsTheEmptyList() {
        val subject = unique("Written by Anna")
        // The issue is posted as that user through X-Redmine-Switch-User, and is still assigned to
        // the signed-in user because it is in project 1, so it shows in the issue list.
        Rest.createIssue(subject, author = "anna")
        val issue = openIssue(openMain(), subject)

        // Tapping the author opens the author's entries, and this user has none.
        waitFor { issue.get().findViewById<View>(R.id.tv_author) }.performClick()

        val entries = issue.next<Activity>().get()
        // The empty list shows the not-found text instead of rows.
        waitForText(entries, entries.getString(R.string.error_not_found))
        assertEquals("Anna Second", (entries as androidx.appcompat.app.AppCompatActivity).supportActionBar!!.title)
    }

    @Test
    fun anEditedEntryKeepsItsDayAndActivity() {
        val projectId = Rest.createProject()
        try {
            val issueId = Rest.createIssue(unique("Edited entry on"), projectId = projectId)
            val comment = unique("To edit")
            // Dated two days ago and using activity 9 rather than the default 8, so the checks can
            // tell whether the edit kept both.
            val id = Rest.createTimeEntry(1.0, comment, day(2), issueId, activityId = 9)
            val entries = editableList(projectId.toString())

            // A long press on an entry opens the edit dialog, filled with that entry's values.
            row(list(entries), comment).performLongClick()
            val dialog = dialogWith(R.id.tv_add_time_add)
            waitUntil { dialog.findViewById<android.widget.Spinner>(R.id.sp_activities).adapter?.count ?: 0 > 0 }
            // The existing hours appear in the decimal field as 1.0.
            assertEquals("1.0", dialog.findViewById<EditText>(R.id.input_spent_hour).text.toString())
            dialog.findViewById<EditText>(R.id.input_spent_hour).setText("2.25")
            dialog.findViewById<View>(R.id.tv_add_time_add).performClick()

            // 2.25 hours is listed as 02:15, because 0.25 × 60 = 15 minutes.
            waitForText(entries, "02:15")
            val entry = Rest.get("time_entries/$id.json").getAsJsonObject("time_entry")
            assertEquals(2.25, entry.get("hours").asDouble, 0.001)
            assertEquals(day(2), entry.get("spent_on").asString)
            assertEquals(9, entry.getAsJsonObject("activity").get("id").asInt)
            assertEquals(comment, entry.get("comments").asString)
        } finally {
            Rest.deleteProject(projectId)
        }
    }

    @Test
    fun aDeletedEntryLeavesTheServerAndTheNextPageMissesNone() {
        val projectId = Rest.createProject()
        try {
            // 52 entries spread over five days by i % 5, more than the 50 of the first page.
            val comments = (1..52).map { "Entry $it of $projectId" }
            comments.forEachIndexed { i, c -> Rest.createTimeEntry(1.0, c, day(i % 5), projectId = projectId) }
            val entries = editableList(projectId.toString())
            val adapter = list(entries).adapter as TimeReportActionsAdapter
            val shown = { adapter.data.mapNotNull { it.timeEntry?.comments }.toSet() }
            // The first page shows 50 distinct comments.
            waitUntil { shown().size == 50 }

            // A set keeps insertion order, so this is the first entry the list shows.
            val gone = shown().first()
            row(list(entries), gone).findViewById<View>(R.id.btn_action_delete).performClick()

            waitUntil { Rest.entries("project_id=$projectId").none { it.get("comments").asString == gone } }
            assertFalse(hasText(list(entries), gone))
            // Loads the next page after the deletion. The server now holds 51 entries, so a next
            // page that began at a fixed offset of 50 would skip one.
            adapter.loadMoreModule.loadMoreToLoading()
            waitUntil { shown().size == 51 }
            // The set equals all remaining comments, so each of the 51 entries is shown, once the
            // deleted one is left out.
            assertEquals((comments - gone).toSet(), shown())
        } finally {
            Rest.deleteProject(projectId)
        }
    }
}
