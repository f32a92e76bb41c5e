/*
 * Drives the version detail screen and its Kanban board through the app against a live server,
 * with the issues made over REST for each test. Each test instance gets its own version and a
 * nanoTime tag, so subjects are unique and counts such as "New (1)" see only this test's issues.
 * The helpers chain: openVersionOf signs in and reaches the version screen from an issue, and
 * openBoardOf goes on from there to the board. drag, card and find locate views by their text to
 * fake a long-press and drop. setStatus moves an issue to a named status on the server so a column
 * starts non-empty.
 */
package com.welvetia.redmine.view.activity

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.app
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.issue
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.newIssue
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.rest
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.board.BoardView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A version's detail (VersionDetailActivity) and its Kanban board (KanbanBoardActivity) against the server. */
@RunWith(RobolectricTestRunner::class)
class KanbanBoardActivityTest {

    /**
     * Appended to every subject so that reruns against the same server never match an older issue.
     */
    private val tag = System.nanoTime().toString()
    /**
     * Created on the server when the instance is built. JUnit builds one instance per test, so
     * each test has its own version and its column counts start from zero.
     */
    private val version = rest("projects/mobile-app/versions.json", "POST", """{"version": {"name": "Board $tag"}}""")
        .getJSONObject("version").getString("id")

    @Test
    fun theVersionOfAnIssueShowsItsProgressAndCanBePinned() {
        // Two issues go in the version: one left open with 1.5 hours and one closed with 0.5
        // hours. The screen should then show 2 issues, 1 closed, 1 open and 2 estimated hours.
        val open = newIssue("Open half $tag", """"fixed_version_id": $version, "estimated_hours": 1.5""")
        setStatus(newIssue("Closed half $tag", """"fixed_version_id": $version, "estimated_hours": 0.5"""), "Closed")
        val detail = openVersionOf(open)
        val stats = listOf(R.id.tv_issue_all, R.id.tv_issue_closed, R.id.tv_issue_open, R.id.tv_time_estimate)
        waitUntil { stats.map { detail.findViewById<TextView>(it).text.toString() } == listOf("2", "1", "1", "2") }
        // The asserted 25 and 50 match 0.5 of the 2 estimated hours and 1 of the 2 issues being
        // closed.
        assertEquals(25, detail.findViewById<ProgressBar>(R.id.pb_issues_progress).secondaryProgress)
        assertEquals(50, detail.findViewById<ProgressBar>(R.id.pb_issues_progress).progress)
        // Compared as sets, since the order of the list is not checked here. A row without an
        // issue maps to null and would make the sets differ.
        val listed = (detail.findViewById<RecyclerView>(R.id.recycler_view).adapter as IssuesSectionAdapter).data.map { it.issue?.subject }
        assertEquals(setOf("Open half $tag", "Closed half $tag"), listed.toSet())

        // Granted before the menu click so the shortcut request runs with the launcher permission
        // held.
        shadowOf(app()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT")
        shadowOf(detail).clickMenuItem(R.id.action_add_to_home_screen)

        val pinned = app().getSystemService(android.content.pm.ShortcutManager::class.java).pinnedShortcuts
        // single fails unless exactly one pinned shortcut has the id version_<id>, and that
        // shortcut's intent must carry the version id back.
        assertEquals(version, pinned.single { it.id == "version_$version" }.intent!!.getStringExtra("bundle_issue_version_id"))
    }

    @Test
    fun anUnknownVersionShowsNoIssuesAndNoBoardButton() {
        Server.signIn()

        // The id 999999 is taken as absent on the test server, so the screen loads an empty list.
        val detail = launch<VersionDetailActivity>(VersionDetailActivity.createIntent(app(), "999999", "Gone", "1")).get()

        waitUntil { "No issues" in texts(detail.window.decorView) }
        // Must be GONE here, while openBoardOf waits for the same button to turn VISIBLE for a
        // real version.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.action_kanban).visibility)
    }

    @Test
    fun draggingACardToAnotherColumnChangesTheIssueStatusOnTheServer() {
        val moved = newIssue("Card to move $tag", """"fixed_version_id": $version""")
        setStatus(newIssue("Card in progress $tag", """"fixed_version_id": $version"""), "In Progress")
        val board = openBoardOf(moved)
        // Column headers read the status name with its card count, so this waits until both
        // columns are filled before dragging.
        waitUntil { listOf("New (1)", "In Progress (1)").all { it in texts(board.window.decorView) } }

        drag(board, "Card to move $tag", "In Progress (1)")

        // The server is checked first, not the screen: the drop must have sent the status change.
        waitUntil { issue(moved).getJSONObject("status").getString("name") == "In Progress" }
        waitUntil { "In Progress (2)" in texts(board.window.decorView) }
    }

    @Test
    fun updatingTheBoardShowsEachCardOnce() {
        val card = newIssue("Card shown once $tag", """"fixed_version_id": $version""")
        val board = openBoardOf(card)
        waitUntil { "New (1)" in texts(board.window.decorView) }

        shadowOf(board).clickMenuItem(R.id.action_update)

        // Gives a duplicate card up to 5000 ms to appear. When none does, which is the expected
        // case, runCatching swallows the failed wait, and the asserts then check that exactly one
        // card remains.
        runCatching { waitUntil(5000) { texts(board.window.decorView).count { it == "Card shown once $tag" } > 1 } }
        assertEquals(1, texts(board.window.decorView).count { it == "Card shown once $tag" })
        assertEquals(true, "New (1)" in texts(board.window.decorView))
    }

    @Test
    fun aCancelledDragChangesNoStatus() {
        val first = newIssue("First card $tag", """"fixed_version_id": $version""")
        setStatus(newIssue("Cancelled card $tag", """"fixed_version_id": $version"""), "In Progress")
        val board = openBoardOf(first)
        waitUntil { listOf("New (1)", "In Progress (1)").all { it in texts(board.window.decorView) } }
        val boardView = board.findViewById<BoardView>(R.id.board_view)

        card(boardView, "Cancelled card $tag").performLongClick()
        // A cancel in place of an up ends the long-press drag without a drop target.
        boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))

        // Same pattern as above: waits up to 3000 ms for any status change, swallows the timeout,
        // then checks that the issue is still New.
        runCatching { waitUntil(3000) { issue(first).getJSONObject("status").getString("name") != "New" } }
        assertEquals("New", issue(first).getJSONObject("status").getString("name"))
    }

    @Test
    fun aCardWhoseIssueIsGoneShowsTheServersErrorWhenDropped() {
        val gone = newIssue("Card deleted $tag", """"fixed_version_id": $version""")
        val board = openBoardOf(gone)
        waitUntil { "New (1)" in texts(board.window.decorView) }
        // Deleted after the board has loaded, so the card is still on screen when dropped and the
        // status update reaches a missing issue.
        rest("issues/$gone.json", "DELETE")

        // Closed holds no cards, so its header reads "Closed (0)".
        drag(board, "Card deleted $tag", "Closed (0)")

        waitUntil { ShadowToast.getTextOfLatestToast() == board.getString(R.string.error_not_found) }
    }

    /** Signs in, opens the issue's detail and taps its version. */
    private fun openVersionOf(issueId: String): VersionDetailActivity {
        Server.signIn()
        val issue = launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), issueId)).get()
        // waitFor yields the version field once it is found. Tapping it records the version
        // screen's intent, which is then launched.
        waitFor { issue.findViewById<View>(R.id.tv_version) }.performClick()
        return launch<VersionDetailActivity>(shadowOf(issue).nextStartedActivity).get()
    }

    private fun openBoardOf(issueId: String): KanbanBoardActivity {
        val detail = openVersionOf(issueId)
        val kanban = detail.findViewById<View>(R.id.action_kanban)
        // The board button shows only after the version has loaded; the unknown-version test shows
        // it staying GONE.
        waitUntil { kanban.visibility == View.VISIBLE }
        kanban.performClick()
        return launch<KanbanBoardActivity>(shadowOf(detail).nextStartedActivity).get()
    }

    /** Long-presses the card [card] and lets go over the column whose header reads [column]. */
    private fun drag(board: KanbanBoardActivity, card: String, column: String) {
        val boardView = board.findViewById<BoardView>(R.id.board_view)
        val item = card(boardView, card)
        // The header's parent is taken as the whole column, the view the card must land on.
        val target = find(boardView, column).parent as View
        val scroller = boardView.getChildAt(0) as HorizontalScrollView
        // Brings the column into view. scrollTo can stop short at the end of the content, so the x
        // below subtracts the real scrollX instead of assuming the column sits at 0.
        scroller.scrollTo(target.left, 0)
        item.performLongClick()
        val now = SystemClock.uptimeMillis()
        // Turns the column's content x into a board x 20 px inside its left edge, at half its
        // bottom. For example, left 900 scrolled to 900 gives x 20, but if scrolling stopped at
        // 700 it gives 220.
        val up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (target.left - scroller.scrollX + 20).toFloat(), target.bottom / 2f, 0)
        boardView.dispatchTouchEvent(up)
    }

    /**
     * Walks up from the subject's TextView to the first ancestor whose grandparent is a
     * ScrollView, taken as the card's root view. first throws if the chain ends without one.
     */
    private fun card(boardView: BoardView, subject: String) =
        generateSequence(find(boardView, subject)) { it.parent as? View }.first { it.parent?.parent is ScrollView }

    /**
     * Depth-first search for a TextView whose text equals text exactly, returning the first match
     * in child order. A miss throws NoSuchElementException. runCatching turns a child's miss into
     * null so the search goes on with its siblings. first throws when no child matches, so an
     * empty group counts as a miss.
     */
    private fun find(view: View, text: String): View = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { find(view.getChildAt(it), text) }.getOrNull() }.first()
        else -> throw NoSuchElementException(text)
    }

    private fun setStatus(issueId: String, name: String) {
        val statuses = rest("issue_statuses.json").getJSONArray("issue_statuses")
        // first throws if the server has no status with that name.
        val status = (0 until statuses.length()).map { statuses.getJSONObject(it) }.first { it.getString("name") == name }
        // Sets the status by id directly on the server, outside the app's UI.
        rest("issues/$issueId.json", "PUT", """{"issue": {"status_id": ${status.getInt("id")}}}""")
    }
}
