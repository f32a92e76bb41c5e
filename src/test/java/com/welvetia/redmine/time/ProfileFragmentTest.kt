/*
 * Checks that the profile tab shows the signed-in user's name and this month's charts once an
 * entry for today has been logged through Rest. The entry is created first, so that the first load
 * of the tab already counts it. The main screen is then opened, the profile tab is tapped, and the
 * fragment tagged fragment_profile is bound once its view exists. The entry is deleted in finally,
 * so an assertion that fails still leaves this month's totals as other tests expect them.
 */
package com.welvetia.redmine.time

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.FragmentProfileBinding
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** My profile with this month's time (ProfileFragment, ProfilePresenter). */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    @Test
    fun theProfileTabShowsMeAndThisMonthsHours() {
        val issueId = Rest.createIssue(unique("Profile issue"))
        val comment = unique("Profile entry")
        // Logs 120 hours today, which makes today the weekday with the most hours in the
        // best-workday check below.
        val entry = Rest.createTimeEntry(120.0, comment, day(), issueId)
        try {
            val main = openMain()
            main.get().findViewById<View>(R.id.nav_profile).performClick()
            val fragments = (main.get() as androidx.appcompat.app.AppCompatActivity).supportFragmentManager
            // The fragment and its view appear only after the tab switch is handled, so waitFor
            // keeps polling until the view is not null before binding.
            val profile = FragmentProfileBinding.bind(waitFor { fragments.findFragmentByTag("fragment_profile")?.view })

            // The project text fills only after the month's data have loaded, so the assertions
            // that follow wait for it.
            waitUntil { profile.chartProjects.tvProjects.text.isNotEmpty() }
            assertEquals("Dev Tester", profile.name.text.toString())
            assertTrue(profile.chartProjects.tvProjects.text.lines()[0].startsWith("a) Mobile App - "))
            // Expects seven values in the first data set, one for each weekday.
            assertEquals(7, profile.chartWorkday.chartWork.data[0].size())
            assertEquals(LocalDate.now().dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.ENGLISH),
                profile.chartWorkday.tvBestWorkDay.text.toString())
            val today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
            // Waits until a list row shows today's date in dd.MM.yyyy form, and times out
            // otherwise.
            row(profile.recyclerView, today)
        } finally {
            Rest.delete("time_entries/$entry.json")
        }
    }
}
