/*
 * Tests the issue picker against the running server, with projects made per test and deleted in
 * finally. Each test opens the picker for one project and waits until its list's adapter holds the
 * expected issues. It then checks one way out: a tap returning the issue, a search, a long press
 * starting the detail screen, or the add button starting the edit form whose result the picker
 * receives.
 */
package com.welvetia.redmine.issuelists

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.IssueEditActivity
import com.welvetia.redmine.view.activity.SelectIssueActivity
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The issue picker, opened as the timer screen opens it (SelectIssueActivity.createIntent with its project id). */
@RunWith(RobolectricTestRunner::class)
class SelectIssueActivityTest {

    private fun picker(project: Rest.Project): SelectIssueActivity {
        Server.signIn()
        // Sign-in comes before the picker is built; the project id goes in as a string.
        return open(SelectIssueActivity.createIntent(RuntimeEnvironment.getApplication(), project.id.toString()))
    }

    /**
     * Null for entries without an issue, so sizes count every adapter entry.
     */
    private fun subjects(list: RecyclerView) = (list.adapter as IssuesSectionAdapter).data.map { it.issue?.subject }

    /** Types [text] into the search bar opened from the toolbar and submits it. */
    private fun search(picker: SelectIssueActivity, text: String) {
        tapMenu(picker, R.id.action_search)
        // The EditText is found inside the search_view that the toolbar action shows; the !! fails
        // the test if there is none.
        val input = first(picker.findViewById(R.id.search_view), EditText::class.java)!!
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun thePickerPagesTheProjectsIssuesAndReturnsTheTappedOne() {
        val project = Rest.newProject()
        try {
            // Twenty-six issues, one more than the 25 the first load is expected to show, so a
            // second page must load; ids[0] is the issue titled Pick 1.
            val ids = (1..26).map { Rest.newIssue(project, "Pick $it ${project.name}") }
            val picker = picker(project)
            val list = list(picker.window.decorView)
            waitUntil { subjects(list).size == 25 }
            list.scrollToPosition(25)
            // Scrolling to position 25 loads the rest: 25 plus 1 gives 26.
            waitUntil { subjects(list).size == 26 }

            row(list, "Pick 1 ${project.name}").performClick()
            // A tap picks the issue: the picker finishes with RESULT_OK and carries the issue's id
            // and subject as extras.
            assertTrue(picker.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
            assertEquals(ids[0].toString(), shadowOf(picker).resultIntent.getStringExtra("bundle_issue_id"))
            assertEquals("Pick 1 ${project.name}", shadowOf(picker).resultIntent.getStringExtra("bundle_issue_subject"))
        } finally {
            Rest.delete(project)
        }
    }

    @Test
    fun searchFindsTheTextInThePickersProjectOnlyOrShowsNoIssues() {
        val project = Rest.newProject()
        val other = Rest.newProject()
        try {
            val word = Rest.unique("word")
            Rest.newIssue(project, "Other ${project.name}")
            Rest.newIssue(project, "Alpha $word")
            Rest.newIssue(other, "Beta $word")
            val picker = picker(project)
            val list = list(picker.window.decorView)
            // Two issues of the picker's project, Other and Alpha, are listed before searching;
            // Beta belongs to the other project.
            waitUntil { subjects(list).size == 2 }

            search(picker, word)
            // Only Alpha: the word also sits in Beta, so this shows the search stays within the
            // picker's project.
            waitUntil { subjects(list) == listOf("Alpha $word") }

            search(picker, Rest.unique("nothing"))
            waitText(list, picker.getString(R.string.empty_issue_title))
            // The adapter is empty too, so the list is not just covered by the empty title.
            assertEquals(emptyList<String>(), subjects(list))
        } finally {
            Rest.delete(project)
            Rest.delete(other)
        }
    }

    @Test
    fun aLongPressOpensTheIssueWithoutPickingIt() {
        val project = Rest.newProject()
        try {
            val id = Rest.newIssue(project, "Held ${project.name}")
            val picker = picker(project)
            row(list(picker.window.decorView), "Held ${project.name}").performLongClick()

            val opened = started(picker)
            assertEquals(IssueDetailActivity::class.java.name, opened.component!!.className)
            assertEquals(id.toString(), opened.getStringExtra("bundle_issue_id"))
            // Still not finishing: a long press opens the issue without ending the picker with a
            // pick.
            assertFalse(picker.isFinishing)
        } finally {
            Rest.delete(project)
        }
    }

    @Test
    fun anIssueCreatedFromThePickerIsListedOnReturn() {
        val project = Rest.newProject()
        try {
            Rest.newIssue(project, "Existing ${project.name}")
            val picker = picker(project)
            val list = list(picker.window.decorView)
            waitUntil { subjects(list).size == 1 }

            picker.findViewById<View>(R.id.action_add).performClick()
            val request = started(picker)
            // The edit form is started for a result with the picker's project id.
            assertEquals(project.id.toString(), request.getStringExtra("bundle_project_id"))
            val form = open<IssueEditActivity>(request)
            form.findViewById<EditText>(R.id.input_subject).setText("Made here ${project.name}")
            form.findViewById<View>(R.id.btn_issue_create).performClick()
            returnResult(form, picker, request)

            // The new subject appears after the form's result is handed back to the picker.
            waitUntil { "Made here ${project.name}" in subjects(list) }
        } finally {
            Rest.delete(project)
        }
    }
}
