/*
 * Tests the search screen against the running server. The screen is opened the way the projects
 * page opens it and fed text through search. Each test is then checked by the screen that a tapped
 * result starts, or by the empty title. Each test that makes a project deletes it in finally.
 */
package com.welvetia.redmine.issuelists

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import com.welvetia.redmine.view.activity.SearchActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search screen, opened from the projects page of the main screen (filter "projects"). */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /** The search screen as the main screen opens it (SearchActivity.start with the projects filter). */
    private fun searchScreen(): SearchActivity {
        Server.signIn()
        // Sign-in runs first, through the API-key screen, so the search screen is built after it.
        return open(SearchActivity.createIntent(RuntimeEnvironment.getApplication(), SearchActivity.PROJECTS))
    }

    private fun search(activity: SearchActivity, text: String) {
        val input = activity.findViewById<EditText>(R.id.edtSearch)
        input.setText(text)
        // Sets the text, then fires the keyboard's search action on the field, as pressing the
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun aProjectFoundFromTheProjectsPageOpensThatProject() {
        val project = Rest.newProject()
        try {
            val main = openMain()
            // Selecting the projects tab first is what makes the search action start with the
            // projects filter, which the next lines check.
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_projects
            tapMenu(main, R.id.action_search)
            val intent = started(main)
            assertArrayEquals(arrayOf("projects"), intent.getStringArrayExtra("bundle_filters"))
            val search = open<SearchActivity>(intent)

            search(search, project.name)
            row(list(search.window.decorView), project.name).performClick()
            val opened = started(search)
            assertEquals(ProjectDetailActivity::class.java.name, opened.component!!.className)
            // The opened project is named by its numeric id, passed as a string under
            // bundle_project_id.
            assertEquals(project.id.toString(), opened.getStringExtra("bundle_project_id"))
        } finally {
            Rest.delete(project)
        }
    }

    @Test
    fun anIssueNumberFindsThatIssueAndOpensIt() {
        val project = Rest.newProject()
        try {
            // Searching by the new issue's numeric id, not its subject, must still list the issue
            // under its subject.
            val id = Rest.newIssue(project, "Numbered ${project.name}")
            val search = searchScreen()
            search(search, id.toString())
            row(list(search.window.decorView), "Numbered ${project.name}").performClick()
            val opened = started(search)
            assertEquals(IssueDetailActivity::class.java.name, opened.component!!.className)
            assertEquals(id.toString(), opened.getStringExtra("bundle_issue_id"))
        } finally {
            Rest.delete(project)
        }
    }

    @Test
    fun textThatMatchesNothingShowsNothingFound() {
        val search = searchScreen()
        // A fresh unique text, so no project or issue can match and the empty-search title shows.
        search(search, Rest.unique("nothing"))
        waitText(list(search.window.decorView), search.getString(R.string.empty_search_title))
    }
}
