/*
 * Drives the priority-colour screen with Robolectric against a signed-in test server. One test
 * picks a palette colour for the Urgent priority and checks that the same colour reaches a seeded
 * issue's row on the main list. The other points the stored server URL at a loopback address where
 * no server answers and expects a no-connection message. Issues and priorities are seeded and
 * looked up through the REST helpers of IssueEditActivityTest, and rows are found by the text they
 * show.
 */
package com.welvetia.redmine.view.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.app
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.newIssue
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.rest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Colours of the issue priorities (ChangePriorityColorActivity; nothing in the app starts it: it is opened with its own intent). */
@RunWith(RobolectricTestRunner::class)
class ChangePriorityColorActivityTest {

    @Test
    fun aColourPickedForAPriorityShowsOnTheIssuesList() {
        val main = Server.signIn()
        // The issue is assigned to the signed-in user, whose id is read here.
        val me = rest("users/current.json").getJSONObject("user").getString("id")
        val subject = "Coloured " + System.nanoTime()
        // The second argument is raw JSON member text: the raw string opens with a quote, and
        // newIssue takes the text as extra issue fields.
        newIssue(subject, """"priority_id": ${priority("Urgent")}, "assigned_to_id": $me""")
        val colours = launch<ChangePriorityColorActivity>(ChangePriorityColorActivity.createIntent(app())).get()

        row(colours.findViewById(R.id.recycler_view), "Urgent").performClick()
        val palette = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.colorPalette)
        // The swatch is matched by its content description; the double bang fails the test with a
        // NullPointerException when no swatch carries that description.
        find(palette) { it.contentDescription == "#039BE5" }!!.performClick()

        // Color.parseColor reads the hex digits case-insensitively and adds full alpha, so
        // "#039be5" gives 0xFF039BE5, the colour of the swatch clicked above.
        val blue = Color.parseColor("#039be5")
        // The Urgent row is searched for again on each check rather than kept from the click
        // above.
        waitUntil { colour(row(colours.findViewById(R.id.recycler_view), "Urgent")) == blue }
        val issues = launch<MainActivity>(main).get()
        val list = waitFor { issues.findViewById<RecyclerView>(R.id.recycler_view) }
        assertEquals(blue, colour(row(list, subject)))
    }

    @Test
    fun withTheServerUnreachableTheListSaysThereIsNoConnection() {
        Server.signIn()
        RedmineAuthStore().url = "http://127.0.0.1:9/"

        val colours = launch<ChangePriorityColorActivity>(ChangePriorityColorActivity.createIntent(app())).get()

        waitUntil { "No connection" in texts(colours.window.decorView) }
    }

    /**
     * Returns the first child currently attached to the list whose texts contain the given text;
     * rows not bound as children are not searched.
     */
    private fun row(list: RecyclerView, text: String): View = waitFor {
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
    }

    private fun colour(row: View) = (row.findViewById<View>(R.id.view_priority).background as ColorDrawable).color

    /**
     * Depth-first, with a parent tested before its children; returns the first view the predicate
     * accepts, or null when none does.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), match) } }

    /**
     * Looks up a priority id by exact name; first throws when the server lists no priority of that
     * name.
     */
    private fun priority(name: String): String {
        val list = rest("enumerations/issue_priorities.json").getJSONArray("issue_priorities")
        return (0 until list.length()).map { list.getJSONObject(it) }.first { it.getString("name") == name }.getString("id")
    }
}
