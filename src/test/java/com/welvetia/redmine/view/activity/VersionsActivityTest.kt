/*
 * Robolectric tests of a project's versions screen, with server data created through the REST
 * helper from IssueEditActivityTest. One test makes a fresh project with one version per status.
 * It checks that the screen shows them under Open, Locked and Closed headings in that order, then
 * opens the locked version. The other test passes an unknown project id and waits for the
 * empty-state text.
 */
package com.welvetia.redmine.view.activity

import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.app
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.clickRow
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.rest
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.started
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A project's versions (VersionsActivity; nothing in the app starts it: it is opened with its own intent). */
@RunWith(RobolectricTestRunner::class)
class VersionsActivityTest {

    @Test
    fun listsTheVersionsUnderOpenLockedAndClosedAndOpensOne() {
        // A nanosecond tag keeps the project identifier and version names apart from those of
        // earlier runs on the same server.
        val tag = System.nanoTime().toString()
        val project = rest("projects.json", "POST", """{"project": {"name": "Versions $tag", "identifier": "versions-$tag"}}""")
            .getJSONObject("project").getString("id")
        // Versions are created closed first and open last, the reverse of the expected display
        // order. A match therefore shows an order that does not come from creation order.
        val ids = listOf("closed", "locked", "open").associateWith { status ->
            rest("projects/$project/versions.json", "POST", """{"version": {"name": "${status.uppercase()} $tag", "status": "$status"}}""")
                .getJSONObject("version").getString("id")
        }
        Server.signIn()

        val versions = launch<VersionsActivity>(VersionsActivity.createIntent(app(), project)).get()

        val list = listOf("Open", "OPEN $tag", "Locked", "LOCKED $tag", "Closed", "CLOSED $tag")
        // Filtering the screen's texts down to the six expected strings ignores every other label.
        // It still requires exactly this order, with each heading directly before its version.
        waitUntil { texts(versions.window.decorView).filter { it in list } == list }
        clickRow(versions.findViewById(com.welvetia.redmine.R.id.recycler_view), "LOCKED $tag")
        val detail = started(versions, VersionDetailActivity::class.java)
        // The detail intent must carry the locked version's id as returned when it was created,
        // and the project id as it was passed in.
        assertEquals(ids["locked"], detail.getStringExtra("bundle_issue_version_id"))
        assertEquals(project, detail.getStringExtra("bundle_project_id"))
    }

    @Test
    fun anUnknownProjectShowsNothingFound() {
        Server.signIn()

        val versions = launch<VersionsActivity>(VersionsActivity.createIntent(app(), "no-such-project-" + System.nanoTime())).get()

        waitUntil { "Nothing found" in texts(versions.window.decorView) }
    }
}
