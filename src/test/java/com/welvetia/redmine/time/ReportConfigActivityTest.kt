/*
 * Drives the daily report screen, started from the intent its own factory builds. The tests cover
 * the preview built from today's entries, sharing and copying that text, a pinned shortcut that
 * shares without the screen, an empty day, and a template whose issue tags meet an entry without
 * an issue. Each test creates its entries through Rest before reportScreen signs in, attaches the
 * downloader service and opens the screen, so the first load already includes them. release drops
 * the downloader connection after every test, so that no connection is left in the library's
 * statics for the next one.
 */
package com.welvetia.redmine.time

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.report.ReportConfigActivity
import com.welvetia.redmine.view.activity.report.ReportShareActivity
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The daily report (ReportConfigActivity, ReportShareActivity, ReportPresenter, ReportFormatter). No screen of
 * the program opens the report screen (see the report): it is started as its own factory builds it.
 */
@RunWith(RobolectricTestRunner::class)
class ReportConfigActivityTest {

    /**
     * A getter, so each use reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Uses the same dd.MM.yyyy form that the report heading is checked against.
     */
    private val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))

    @After
    fun release() = releaseDownloads()

    private fun reportScreen(): Activity {
        Server.signIn()
        serveDownloads()
        return open<Activity>(ReportConfigActivity.createIntent(app)).get()
    }

    private fun preview(screen: Activity) = screen.findViewById<TextView>(R.id.report_preview)

    /**
     * The share goes through a chooser: the started intent carries the real one in EXTRA_INTENT,
     * whose EXTRA_TEXT is the report. nextStartedActivity consumes the intent it returns.
     */
    private fun sharedText(from: Activity) =
        shadowOf(from).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    @Test
    fun todaysReportListsMyEntriesFromTheTemplate() {
        val subject = unique("Reported issue")
        val comment = unique("Café Zürich work")
        Rest.createTimeEntry(1.25, comment, day(), Rest.createIssue(subject))
        val screen = reportScreen()

        // Waits for this test's comment and not only for the preview to show, so the text read
        // next includes the new entry.
        waitUntil { preview(screen).isShown && preview(screen).text.contains(comment) }
        val report = preview(screen).text.toString()
        assertTrue(report.startsWith("Report for $today\n"))
        assertTrue(report.contains("Mobile App\n"))
        // The entry shows as a bullet with its comment and its 1.25 hours, unformatted, in
        // parentheses.
        assertTrue(report.contains(" • $comment (1.25)"))
        assertTrue(report.lines().last().startsWith("Total: "))
    }

    @Test
    fun theReportIsSharedAndCopied() {
        Rest.createTimeEntry(0.5, unique("Shared work"), day(), Rest.createIssue(unique("Shared issue")))
        val screen = reportScreen()
        waitUntil { preview(screen).isShown }
        val report = preview(screen).text.toString()

        screen.findViewById<View>(R.id.btn_share).performClick()
        assertEquals(report, sharedText(screen))
        // Tapping the preview copies its text, which is checked as the first item of the primary
        // clip.
        preview(screen).performClick()
        assertEquals(report, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun thePinnedShortcutSharesTodaysReportInOneTap() {
        val comment = unique("One tap work")
        Rest.createTimeEntry(0.75, comment, day(), Rest.createIssue(unique("One tap issue")))
        // Grants the launcher's install-shortcut permission before the add-to-home-screen menu
        // item is tapped.
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT")
        val screen = reportScreen()

        shadowOf(screen).clickMenuItem(R.id.action_add_to_home_screen)

        // single fails unless exactly one pinned shortcut has the id report.
        val shortcut = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single { it.id == "report" }
        assertEquals(ReportShareActivity::class.java.name, shortcut.intent!!.component!!.className)
        // Starts the shortcut's own intent as a launcher would. The share is polled for with peek,
        // which keeps the intent, so that sharedText can still consume it.
        val share = open<Activity>(shortcut.intent!!).get()
        val text = waitFor { shadowOf(share).peekNextStartedActivity()?.let { sharedText(share) } }
        assertTrue(text.startsWith("Report for $today\n"))
        assertTrue(text.contains(comment))
        // Once the share has been handed over, the screen is finishing, so one tap leaves nothing
        // open.
        assertTrue(share.isFinishing)
    }

    @Test
    fun aDayWithoutEntriesSaysSoAndShowsNoReport() {
        // The cast gives access to supportFragmentManager, which the picker lookup needs.
        val screen = reportScreen() as ReportConfigActivity
        waitUntil { preview(screen).isShown }
        screen.findViewById<View>(R.id.input_date).performClick()
        val picker = waitFor { screen.supportFragmentManager.findFragmentByTag("date_picker") as DatePickerDialog? }
        // Months count from zero here, so (2001, 0, 1) selects 1 January 2001, long before the
        // days that day() gives to test entries.
        picker.onDayOfMonthSelected(2001, 0, 1)
        // Selecting a day only moves the picker; notifyOnDateListener delivers the date to the
        // screen, as confirming the dialog would.
        picker.notifyOnDateListener()
        // Clears earlier toasts, so the check below sees only the toast raised by the export.
        ShadowToast.reset()

        screen.findViewById<View>(R.id.btn_export).performClick()

        // Waits for the empty-day toast and the hidden preview together.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.daily_report_empty) && !preview(screen).isShown }
        assertEquals("01.01.2001", screen.findViewById<EditText>(R.id.input_date).text.toString())
    }

    @Test
    fun anEntryWithoutIssueLeavesTheIssueTagsEmpty() {
        val comment = unique("Project work")
        // With no issue id, Rest attaches the entry to project 1 instead.
        Rest.createTimeEntry(0.5, comment, day())
        val screen = reportScreen()
        waitUntil { preview(screen).isShown }

        // Toggles the auto-preview check box before the template is replaced.
        screen.findViewById<View>(R.id.check_is_auto_preview).performClick()
        // The template between {START} and {END} is rendered once per entry. An entry without an
        // issue has no value for {ISSUE_ID} or {ISSUE_LINK}.
        screen.findViewById<EditText>(R.id.input_placeholder_message).setText("{START}[{ISSUE_ID}|{ISSUE_LINK}] {ISSUE_COMMENT}{END}")

        val line = waitFor { preview(screen).text.lines().firstOrNull { it.endsWith(comment) } }
        // Shows that both tags become empty and leave only their brackets and separator, with no
        // null written in their place.
        assertEquals("[|] $comment", line)
        assertFalse(preview(screen).text.contains("null"))
    }
}
