/*
 * Robolectric tests of the project settings screen, run against a signed-in server. One test ticks
 * a project's row, takes the screen through pause, stop and destroy, and relaunches it to see the
 * tick again. The other scrolls to the end of the list twice and checks that no loading view is
 * shown. Both tests find rows by their visible text.
 */
package com.welvetia.redmine.view.activity

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.row
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProjectPushSettingsActivityTest {

    /**
     * Launches a fresh screen from the intent its own factory builds and returns that screen's
     * list. The first test calls it only after the earlier screen is destroyed, so a tick seen
     * here does not come from the old views.
     */
    private fun open(): RecyclerView {
        val activity = launch<ProjectPushSettingsActivity>(ProjectPushSettingsActivity.createIntent(RuntimeEnvironment.getApplication()))
        return activity.get().findViewById(R.id.recycler_view)
    }

    @Test
    fun aProjectChosenForNotificationsStaysChosen() {
        Server.signIn()
        val screen = launch<ProjectPushSettingsActivity>(ProjectPushSettingsActivity.createIntent(RuntimeEnvironment.getApplication()))
        val list = screen.get().findViewById<RecyclerView>(R.id.recycler_view)
        assertFalse(row(list, "Mobile App").findViewById<CheckBox>(R.id.check).isChecked)
        row(list, "Mobile App").performClick()
        waitUntil { row(list, "Mobile App").findViewById<CheckBox>(R.id.check).isChecked }
        // The first screen is destroyed before reopening, so the next check reads a new activity's
        // list.
        screen.pause().stop().destroy()

        val again = open()
        waitUntil { row(again, "Mobile App").findViewById<CheckBox>(R.id.check).isChecked }
    }

    @Test
    fun theEndOfTheListShowsNoSpinner() {
        Server.signIn()
        val list = open()
        row(list, "Mobile App")
        // There are two rounds because itemCount is read again each time: if the first scroll
        // makes the list grow, the second scroll reaches the new end. Each round idles the main
        // looper for one second so posted work runs.
        repeat(2) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // findViewById gives null when no loading row is bound, and the comparison with true
        // counts that as not shown.
        assertFalse(list.findViewById<View>(R.id.load_more_loading_view)?.isShown == true)
    }
}
