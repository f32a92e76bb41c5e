/*
 * Exercises the main screen's timer tab under Robolectric. Timers are made through the add button
 * and the detail screen. Their rows are then clicked, toggled and swiped, and the results are read
 * from the list, from TimerManager and from the timer service's foreground state. main holds the
 * main screen, opened on the timer tab before each test.
 */
package com.welvetia.redmine.time

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.TimerDetailActivity
import com.welvetia.redmine.view.adapter.TimerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The timer tab of the main screen (TimersFragment): list, start / pause from a row, delete by swipe. */
@RunWith(RobolectricTestRunner::class)
class TimersFragmentTest {

    private lateinit var main: ActivityController<Activity>

    @Before
    fun openTimerTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        main = openMain()
        main.get().findViewById<View>(R.id.nav_timer).performClick()
    }

    /** A timer made with the tab's add button, its time set to [h]:[m]:00. */
    private fun newTimer(h: String, m: String) {
        waitFor { main.get().findViewById<View>(R.id.action_add) }.performClick()
        val timer = main.next<Activity>()
        // The time is set on the detail screen; the tab's row is later matched by the same h:m:00
        // text.
        setTimerTime(timer.get(), h, m, "0")
        timer.back(main)
    }

    /**
     * A getter, so each use looks the list up again in the current main screen.
     */
    private val list get() = main.get().findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theTabListsMyTimersAndARowOpensItsDetail() {
        // The empty state shows before any timer exists.
        waitForText(main.get(), "No timers")
        newTimer("0", "7")
        newTimer("1", "15")

        row(list, "01:15:00").performClick()

        // The intent the row click launched must open TimerDetailActivity, showing that row's
        // time.
        val intent = started(main.get())
        assertEquals(TimerDetailActivity::class.java.name, intent.component!!.className)
        waitForText(open<Activity>(intent).get(), "01:15:00")
        assertTrue(hasText(list, "00:07:00"))
    }

    @Test
    fun aRowStartsAndPausesItsTimerWhichTheMainScreenShowsWhileItRuns() {
        newTimer("0", "7")
        val chronometer = main.get().findViewById<TextView>(R.id.chronometer)
        // A lambda, so each check reads the badge's current state; a missing badge counts as
        // hidden.
        val badge = { main.get().findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.nav_timer)?.isVisible == true }

        row(list, "00:07:00").findViewById<View>(R.id.btn_timer).performClick()

        // The "00:07:0" prefix accepts the clock a few seconds after start, and the timer tab's
        // badge must show while a timer runs.
        waitUntil { chronometer.visibility == View.VISIBLE && chronometer.text.startsWith("00:07:0") && badge() }
        assertNotNull(shadowOf(timerService).lastForegroundNotification)
        waitUntil { chronometer.text == "00:07:02" }

        // Matched by prefix, since the running row's text has moved on from 00:07:00.
        row(list, "00:07:0").findViewById<View>(R.id.btn_timer).performClick()

        waitUntil { chronometer.visibility != View.VISIBLE && !badge() }
        pass(3000)
        assertEquals(-1L, TimerManager.getRunningId())
        assertTrue(shadowOf(timerService).isForegroundStopped)
        // The paused timer keeps what ran: at least 7 * 60000 + 2000 = 422000 ms, seven minutes
        // plus the two seconds seen.
        assertTrue(TimerManager.getAllForAccount().single().time >= 7 * 60_000 + 2000)
    }

    @Test
    fun swipingARowAwayStopsAndDeletesItsTimer() {
        newTimer("0", "7")
        row(list, "00:07:00").findViewById<View>(R.id.btn_timer).performClick()
        waitUntil { TimerManager.getRunningId() != -1L }

        // The swipe goes through the adapter's item touch callback: the holder is selected for a
        // swipe, then swiped toward END, as a user's swipe would be.
        val holder = list.getChildViewHolder(row(list, "00:07:0"))
        val swipe = (list.adapter as TimerAdapter).draggableModule.itemTouchHelperCallback
        swipe.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE)
        swipe.onSwiped(holder, ItemTouchHelper.END)

        waitForText(main.get(), "No timers")
        // Deleting the running timer leaves no timer running.
        assertEquals(-1L, TimerManager.getRunningId())
        pass(2000)
        assertTrue(TimerManager.getAllForAccount().isEmpty())
        assertFalse(hasText(list, "00:07"))
    }
}
