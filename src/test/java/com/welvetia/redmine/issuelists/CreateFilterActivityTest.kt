/*
 * Drives the saved-filter editor through its screens under Robolectric, against the test server
 * and the local filter store. The first test builds a filter for a fresh project, starting from
 * the main screen. Each started screen is opened from its recorded intent, and its result is
 * handed back with returnResult. The test then checks that applying the filter on the issues page
 * leaves only one issue. The second test edits and then deletes a stored filter, bringing the list
 * screen back to the front after each change. The third checks that a one-letter name is refused.
 */
package com.welvetia.redmine.issuelists

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.SelectProjectActivity
import com.welvetia.redmine.view.activity.filter.CreateFilterActivity
import com.welvetia.redmine.view.activity.filter.FiltersIssueActivity
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Building, renaming and deleting a saved filter (CreateFilterActivity, opened from the saved filters screen), with
 * its tracker, status and priority dialogs.
 */
@RunWith(RobolectricTestRunner::class)
class CreateFilterActivityTest {

    private fun text(activity: CreateFilterActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the field [field], ticks the rows [rows] in its dialog and confirms; the dialog. */
    private fun pick(activity: CreateFilterActivity, field: Int, vararg rows: String): Dialog {
        activity.findViewById<View>(field).performClick()
        // shownDialog waits for the latest dialog that is showing, so it returns the one the tap
        // opened.
        val dialog = shownDialog()
        // Every row is ticked before the dialog is confirmed.
        rows.forEach { dialogRow(dialog, it).performClick() }
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        return dialog
    }

    /** Saves [activity] under [name] in its name sheet; the sheet. */
    private fun saveAs(activity: CreateFilterActivity, name: String): Dialog {
        activity.findViewById<View>(R.id.btn_save).performClick()
        val sheet = shownDialog()
        sheet.findViewById<EditText>(R.id.input_name).setText(name)
        // The sheet is returned so that callers can check whether it closed; the short-name test
        // relies on it staying open.
        sheet.findViewById<View>(R.id.tv_filter_name_save).performClick()
        return sheet
    }

    @Test
    fun aFilterBuiltOnTheCreateScreenNarrowsTheIssuesPage() {
        // The project has only two trackers; the check after the tracker pick expects Support to
        // be missing from the dialog.
        val project = Rest.newProject(trackerIds = listOf(1, 2))
        try {
            Rest.newIssue(project, "New bug ${project.name}")
            // The two issues differ in status, so a filter on In Progress should keep only the
            // second one.
            Rest.newIssue(project, "Started bug ${project.name}", mapOf("status_id" to 2))
            val main = openMain()
            val (filters, filtersRequest) = FiltersIssueActivityTest.filtersScreen(main)
            filters.findViewById<View>(R.id.action_create_from_filter).performClick()
            // Tapping the create action only records the intent; open() builds the screen from it.
            val create = open<CreateFilterActivity>(started(filters))

            create.findViewById<View>(R.id.input_project).performClick()
            val pickRequest = started(create)
            val picker = open<SelectProjectActivity>(pickRequest)
            row(list(picker.window.decorView), project.name).performClick()
            // The project picker's choice comes back as an activity result, and returnResult
            // delivers it to the create screen.
            returnResult(picker, create, pickRequest)
            assertEquals(project.name, text(create, R.id.input_project))

            val trackers = pick(create, R.id.input_tracker, "Bug")
            assertFalse(hasText(trackers.findViewById<RecyclerView>(R.id.recycler_view), "Support"))
            pick(create, R.id.input_status, "In Progress")
            pick(create, R.id.input_priority, "Normal")
            assertEquals(listOf("Bug", "In Progress", "Normal"),
                listOf(R.id.input_tracker, R.id.input_status, R.id.input_priority).map { text(create, it) })

            // Saving finishes the create screen. Backing out of the filters screen and delivering
            // its result to main, then waiting for main to settle, reloads the issues page before
            // the filter sheet is opened again.
            saveAs(create, "Started of ${project.name}")
            waitUntil { create.isFinishing }
            filters.onBackPressed()
            returnResult(filters, main, filtersRequest)
            settled(main)

            tapMenu(main, R.id.action_filter)
            row(shownDialog().findViewById(R.id.recycler_view_filters), "Started of ${project.name}").performClick()
            val list = list(main.window.decorView)
            // Subjects are compared as a whole list, so both a missing issue and an extra one fail
            // the check.
            waitUntil { (list.adapter as IssuesSectionAdapter).data.map { it.issue?.subject } == listOf("Started bug ${project.name}") }
        } finally {
            // The project is deleted even when an assertion fails, because the server is shared
            // between tests.
            Rest.delete(project)
        }
    }

    @Test
    fun editingRenamesTheFilterAndDeletingItEmptiesTheList() {
        Server.signIn()
        val old = Rest.unique("Old")
        // The filter is stored directly rather than through the screens, and Rest.unique keeps its
        // name apart from earlier runs.
        IssueFilterManager.create(old, Filter().apply { project = "Mobile App"; projectId = "1" })
        val screen = launch<FiltersIssueActivity>(FiltersIssueActivity.createIntent(RuntimeEnvironment.getApplication()))
        val list = list(screen.get().window.decorView)

        // Tapping a saved filter opens it in CreateFilterActivity for editing.
        row(list, old).performClick()
        val edit = open<CreateFilterActivity>(started(screen.get()))
        assertEquals("Mobile App", text(edit, R.id.input_project))
        val renamed = Rest.unique("Renamed")
        val sheet = saveAs(edit, renamed)
        // A valid name closes the sheet at once.
        assertFalse(sheet.isShowing)
        // The list screen is taken through pause, stop, restart and resume, as when returning to
        // it, before the new name is looked for.
        screen.pause().stop().restart().start().resume()
        waitText(list, renamed)
        assertFalse(hasText(list, old))

        row(list, renamed).performClick()
        val again = open<CreateFilterActivity>(started(screen.get()))
        // The delete item becomes visible only after a while, so the test waits until it is
        // visible before clicking it.
        waitUntil { shadowOf(again).optionsMenu?.findItem(R.id.action_delete)?.isVisible == true }
        shadowOf(again).clickMenuItem(R.id.action_delete)
        assertTrue(again.isFinishing)
        screen.pause().stop().restart().start().resume()
        // With the last filter gone, the list shows the empty-state title.
        waitText(list, screen.get().getString(R.string.empty_filter_title))
    }

    @Test
    fun aNameOfOneLetterIsNotSaved() {
        Server.signIn()
        val create = open<CreateFilterActivity>(Intent(RuntimeEnvironment.getApplication(), CreateFilterActivity::class.java))
        // The name is a single letter with spaces around it. The open sheet, the unfinished screen
        // and the empty store together show that it was refused.
        val sheet = saveAs(create, " a ")
        assertTrue(sheet.isShowing)
        assertFalse(create.isFinishing)
        assertEquals(emptyList<Filter>(), IssueFilterManager.getAllForAccount())
    }
}
