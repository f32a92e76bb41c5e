/*
 * Logs time on an issue through the dialog on its detail screen, then checks through Rest what the
 * server stored. Before each test, a new issue assigned to the signed-in user is created and
 * opened from the main screen's issue list. dialog() opens the time dialog and waits until the
 * activity spinner has items before any field is filled. Each entry is then found by the issue id
 * and its unique comment.
 */
package com.welvetia.redmine.time

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.welvetia.redmine.R
import com.welvetia.redmine.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Logging time on an issue from its detail screen (SpentTimeDialog, SpentTimeDialogPresenter). */
@RunWith(RobolectricTestRunner::class)
class SpentTimeDialogTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own subject and its own
     * issue.
     */
    private val subject = unique("Time logged on")
    private var issueId = 0
    private lateinit var issue: Activity

    @Before
    fun openTheIssuesTimeDialog() {
        issueId = Rest.createIssue(subject)
        issue = openIssue(openMain(), subject).get()
    }

    private fun dialog(): Dialog {
        issue.findViewById<View>(R.id.action_add_time).performClick()
        val dialog = dialogWith(R.id.tv_add_time_add)
        // The activities load after the dialog shows; a missing adapter counts as zero, so waiting
        // continues until at least one item exists.
        waitUntil { dialog.findViewById<Spinner>(R.id.sp_activities).adapter?.count ?: 0 > 0 }
        return dialog
    }

    /**
     * single fails if no entry, or more than one entry, on the issue has this comment.
     */
    private fun myEntry(comment: String) = Rest.entries("issue_id=$issueId").single { it.get("comments").asString == comment }

    @Test
    fun timeTypedAsHoursAndMinutesIsLoggedOnTheIssue() {
        val dialog = dialog()
        // The masked field shapes the four digits 0145 into 01:45, which is 1 + 45/60 = 1.75
        // hours.
        dialog.findViewById<EditText>(R.id.input_spent_hour_mask).setText("0145")
        assertEquals("01:45", dialog.findViewById<EditText>(R.id.input_spent_hour_mask).text.toString())
        val comment = unique("Logged from the issue")
        dialog.findViewById<EditText>(R.id.input_comment).setText(comment)

        dialog.findViewById<View>(R.id.tv_add_time_add).performClick()

        waitUntil { ShadowToast.showedToast(issue.getString(R.string.timer_success_push_to_redmine)) }
        val entry = myEntry(comment)
        assertEquals(1.75, entry.get("hours").asDouble, 0.001)
        assertEquals(day(), entry.get("spent_on").asString)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun decimalHoursWithACommaAreLogged() {
        val dialog = dialog()
        // Switches to the decimal hours field, which the next line fills.
        dialog.findViewById<View>(R.id.btn_change_format).performClick()
        // Uses a comma as the decimal separator, and the test expects it to be stored as 1.5.
        dialog.findViewById<EditText>(R.id.input_spent_hour).setText("1,5")
        val comment = unique("Comma hours")
        dialog.findViewById<EditText>(R.id.input_comment).setText(comment)

        dialog.findViewById<View>(R.id.tv_add_time_add).performClick()

        waitUntil { ShadowToast.showedToast(issue.getString(R.string.timer_success_push_to_redmine)) }
        assertEquals(1.5, myEntry(comment).get("hours").asDouble, 0.001)
    }

    @Test
    fun emptyHoursAreRefusedAndTheFormStaysWithItsInput() {
        val dialog = dialog()
        val comment = unique("No hours")
        dialog.findViewById<EditText>(R.id.input_comment).setText(comment)

        dialog.findViewById<View>(R.id.tv_add_time_add).performClick()

        // Waits for the toast that reports blank hours; the dialog has to stay open with the
        // comment still typed.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Hours cannot be blank") == true }
        assertTrue(dialog.isShowing)
        assertEquals(comment, dialog.findViewById<EditText>(R.id.input_comment).text.toString())
        // The issue is new, so any entry on it could only have come from this click.
        assertTrue(Rest.entries("issue_id=$issueId").isEmpty())
    }
}
