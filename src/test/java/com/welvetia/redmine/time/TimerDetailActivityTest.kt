/*
 * Drives the timer detail screen through its views under Robolectric and checks the outcome in
 * TimerManager, in toasts and dialogs, and on the server through Rest. Each test starts from the
 * signed-in main screen held in main. It reaches a timer either from an issue's start action or
 * from the timer tab's add button, then steps through later screens with next. Picker screens hand
 * their choice back with returnResultTo, using the intent peeked when the picker was started.
 */
package com.welvetia.redmine.time

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** One timer (TimerDetailActivity): start / pause, project and issue, time correction, sending the time. */
@RunWith(RobolectricTestRunner::class)
class TimerDetailActivityTest {

    /**
     * Created anew before each test; newTimer and pickMobileApp start their screens from it.
     */
    private lateinit var main: ActivityController<Activity>

    @Before
    fun signIn() {
        // The notification permission is granted before any screen opens, since a running timer
        // shows a notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main = openMain()
    }

    /** A new timer from the timer tab's add button. */
    private fun newTimer(): ActivityController<Activity> {
        main.get().findViewById<View>(R.id.nav_timer).performClick()
        waitFor { main.get().findViewById<View>(R.id.action_add) }.performClick()
        // The screen the add button started: the new timer's detail.
        return main.next()
    }

    /** Picks the seeded project "Mobile App" in the timer's project picker. */
    private fun pickMobileApp(timer: ActivityController<Activity>) {
        timer.get().findViewById<View>(R.id.ll_select_project).performClick()
        // The picker's intent is kept, since returnResultTo needs it to deliver the picked project
        // as the result of that request.
        val pickProject = shadowOf(timer.get()).peekNextStartedActivity()
        val projects = timer.next<Activity>()
        row(projects.get().findViewById<RecyclerView>(R.id.recycler_view), "Mobile App").performClick()
        // The picked row's result goes back to the timer as if the picker had finished.
        projects.returnResultTo(timer, pickProject)
    }

    @Test
    fun aTimerStartedOnAnIssueIsPausedCorrectedAndSentAsSpentTime() {
        val subject = unique("Timed issue")
        val issueId = Rest.createIssue(subject)
        val issue = openIssue(main, subject)
        issue.get().findViewById<View>(R.id.action_start_task).performClick()
        val timer = issue.next<Activity>().get()
        // The timer opened from the issue is bound to it: its label shows #id and subject, and the
        // issue's project shows too.
        waitForText(timer, "#$issueId $subject")
        assertTrue(hasText(timer.window.decorView, "Mobile App"))

        // The fab toggles the timer. After the first tap, getRunningId leaves -1, and two seconds
        // on the clock show it counts before the second tap pauses it.
        timer.findViewById<View>(R.id.fab).performClick()
        waitUntil { TimerManager.getRunningId() != -1L }
        waitForText(timer, "00:00:02")
        timer.findViewById<View>(R.id.fab).performClick()
        // -1 means no timer runs, so the pause is stored before the time is corrected.
        waitUntil { TimerManager.getRunningId() == -1L }
        // The correction sets 1 h 30 min 0 s, which the clock shows as 01:30:00.
        setTimerTime(timer, "1", "30", "0")
        waitForText(timer, "01:30:00")

        shadowOf(timer).clickMenuItem(R.id.action_upload_time)
        val send = dialogWith(R.id.tv_add_time_add)
        // The activities spinner fills later, so the send button is tapped only once it has at
        // least one entry.
        waitUntil { send.findViewById<Spinner>(R.id.sp_activities).adapter?.count ?: 0 > 0 }
        // The send dialog proposes the timer's time as hours and minutes.
        assertEquals("01:30", send.findViewById<EditText>(R.id.input_spent_hour_mask).text.toString())
        val comment = unique("Timer sent")
        send.findViewById<EditText>(R.id.input_comment).setText(comment)
        send.findViewById<View>(R.id.tv_add_time_add).performClick()

        waitUntil { ShadowToast.showedToast(timer.getString(R.string.timer_success_push_to_redmine)) }
        // single() fails unless exactly one entry carries the comment; the entry is deleted before
        // the asserts so a failing assert leaves none behind.
        val entry = Rest.entriesWithComment(comment).single()
        Rest.delete("time_entries/${entry.get("id").asInt}.json")
        // 01:30 is sent as decimal hours: 1 + 30 / 60 = 1.5.
        assertEquals(1.5, entry.get("hours").asDouble, 0.001)
        assertEquals(issueId, entry.getAsJsonObject("issue").get("id").asInt)
        // After a successful send the timer is back at zero.
        waitForText(timer, "00:00:00")
    }

    @Test
    fun aTimersProjectAndIssueArePickedAndCleared() {
        val subject = unique("Issue to time")
        Rest.createIssue(subject)
        val timer = newTimer()
        pickMobileApp(timer)
        waitForText(timer.get(), "Mobile App")

        timer.get().findViewById<View>(R.id.ll_select_issue).performClick()
        val pickIssue = shadowOf(timer.get()).peekNextStartedActivity()
        // The issue picker is handed the chosen project's id, "1" for the seeded Mobile App.
        assertEquals("1", pickIssue.getStringExtra("bundle_project_id"))
        val issues = timer.next<Activity>()
        row(issues.get().findViewById<RecyclerView>(R.id.recycler_view), subject).performClick()
        issues.returnResultTo(timer, pickIssue)
        waitForText(timer.get(), subject)

        // Removing the issue keeps the project on the stored timer; removing the project then
        // leaves projectId null.
        timer.get().findViewById<View>(R.id.btn_remove_issue).performClick()
        assertFalse(hasText(timer.get().window.decorView, subject))
        assertEquals("Mobile App", TimerManager.getAllForAccount().single().projectName)
        timer.get().findViewById<View>(R.id.btn_remove_project).performClick()
        assertFalse(hasText(timer.get().window.decorView, "Mobile App"))
        assertEquals(null, TimerManager.getAllForAccount().single().projectId)
    }

    @Test
    fun aTimerOverADayKeepsItsWholeHoursWhenShownCorrectedAndSent() {
        val timer = newTimer()
        pickMobileApp(timer)
        // 25:30:00 passes a full day; the clock, the edit dialog's hour field and the send dialog
        // must all keep 25 whole hours.
        setTimerTime(timer.get(), "25", "30", "0")
        waitForText(timer.get(), "25:30:00")

        // A long click on the clock opens the edit dialog, found by its hour field.
        timer.get().findViewById<View>(R.id.chronometer).performLongClick()
        val edit = dialogWith(R.id.edt_hour)
        assertEquals("25", edit.findViewById<EditText>(R.id.edt_hour).text.toString())
        edit.findViewById<View>(R.id.tv_edit_timer_close).performClick()
        shadowOf(timer.get()).clickMenuItem(R.id.action_upload_time)
        assertEquals("25:30", dialogWith(R.id.tv_add_time_add).findViewById<EditText>(R.id.input_spent_hour_mask).text.toString())
    }

    @Test
    fun sendingATimerBoundToNoProjectOrIssueAsksForAProject() {
        val timer = newTimer().get()
        // No project or issue is picked here, so sending must stop at a toast.
        setTimerTime(timer, "0", "45", "0")

        shadowOf(timer).clickMenuItem(R.id.action_upload_time)

        assertEquals(timer.getString(R.string.timer_need_select_project), ShadowToast.getTextOfLatestToast())
        // The send dialog must not be shown; the check also holds with no dialog at all, since a
        // null compares unequal to true.
        assertFalse(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_add_time_add)?.isShown == true)
    }
}
