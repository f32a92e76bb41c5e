/*
 * Opens a seeded issue's detail screen and goes to its coworkers screen through throughChild. It
 * checks on the server that tapping a person toggles them as a watcher of the issue. It then
 * checks that unmatched search text shows the empty-search title.
 */
package com.welvetia.redmine.people

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.people.PeopleSupport.issueId
import com.welvetia.redmine.people.PeopleSupport.objects
import com.welvetia.redmine.people.PeopleSupport.rest
import com.welvetia.redmine.people.PeopleSupport.screenTexts
import com.welvetia.redmine.people.PeopleSupport.tapRow
import com.welvetia.redmine.people.PeopleSupport.throughChild
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.CoworkersActivity
import com.welvetia.redmine.view.activity.IssueDetailActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoworkersActivityTest {

    /**
     * Reads the watchers' names from the server's REST API with include=watchers, not from the
     * app, so each check sees what the taps saved.
     */
    private fun watchers(issueId: String) =
        rest("GET", "issues/$issueId.json?include=watchers")!!.getJSONObject("issue").getJSONArray("watchers").objects().map { it.getString("name") }

    @Test
    fun aTapAddsThePersonAsWatcherAndTheNextTapRemovesThem() {
        // The id of the seeded issue with this exact subject; the lookup fails the test if no such
        // issue exists.
        val id = issueId("Add a dark theme")
        Server.signIn()
        val issue = launch<IssueDetailActivity>(IssueDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id)).get()
        waitUntil { screenTexts(issue).contains("Add a dark theme") }

        issue.findViewById<android.view.View>(R.id.action_add_coworker).performClick()
        throughChild<CoworkersActivity>(issue) { screen ->
            val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
            tapRow(list, "Dev Tester")
            waitUntil { "Dev Tester" in watchers(id) }
            tapRow(list, "Dev Tester")
            waitUntil { "Dev Tester" !in watchers(id) }
            // The text is only set, never submitted, so the empty title has to come from the
            // change of text alone.
            screen.findViewById<EditText>(R.id.input_search).setText("Nobody ${System.nanoTime()}")
            waitUntil { screen.getString(R.string.empty_search_title) in screenTexts(screen) }
            // throughChild waits until the child is finishing before it hands the result back, so
            // the block has to end the screen.
            screen.finish()
        }
    }
}
