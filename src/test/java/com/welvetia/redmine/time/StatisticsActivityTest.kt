/*
 * Opens the statistics screen the way the profile tab's menu does, and checks the charts and the
 * summary of this month and of last month against entries made through Rest. statistics() taps the
 * profile tab, waits for the stats menu item, follows the activity it starts and selects a tab. It
 * then waits for the fragment whose stats_type argument equals the tab index and whose view
 * exists. Tests that add entries delete them in finally. The empty-month test deletes all of last
 * month's entries of the signed-in user.
 */
package com.welvetia.redmine.time

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.FragmentStatsBinding
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.StatisticsActivity
import com.welvetia.redmine.view.fragment.StatisticsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

/** My monthly statistics (StatisticsActivity, StatisticsFragment, StatisticsPresenter, StatsMapper). */
@RunWith(RobolectricTestRunner::class)
class StatisticsActivityTest {

    /** The statistics screen as the profile tab's menu opens it, on the tab [tab] (0 this month, 1 last month). */
    private fun statistics(tab: Int): FragmentStatsBinding {
        val main = openMain()
        main.get().findViewById<View>(R.id.nav_profile).performClick()
        // Waits until the stats item is visible before clicking it.
        waitUntil { shadowOf(main.get()).optionsMenu?.findItem(R.id.action_stats)?.isVisible == true }
        shadowOf(main.get()).clickMenuItem(R.id.action_stats)
        // next() pauses the main screen, opens the activity it started and stops the main screen,
        // as the system would.
        val stats = main.next<AppCompatActivity>().get()
        assertEquals(StatisticsActivity::class.java, stats.javaClass)
        stats.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        // A tab's fragment can exist before its view does, so both the argument and the view are
        // checked.
        val fragment = waitFor { stats.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("stats_type") == tab && it.view != null } }
        return FragmentStatsBinding.bind(fragment.requireView())
    }

    private fun weekday(date: LocalDate) = date.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)

    @Test
    fun thisMonthChartsMyHoursPerDayProjectAndIssue() {
        val issueId = Rest.createIssue(unique("Most worked on"))
        // 150 hours on one day makes this issue the month's largest, its first chart entry and
        // today's weekday the best day in the checks below.
        val entry = Rest.createTimeEntry(150.0, unique("Long day"), day(), issueId)
        var more: Int? = null
        try {
            val stats = statistics(0)

            waitUntil { stats.statsIssue.tvHardMaxIssue.text == "#$issueId" }
            // Hours are shown with two decimals, so 150 becomes 150.00.
            assertEquals("150.00", stats.statsIssue.tvHardIssueHoursMax.text.toString())
            // Only requires that the smallest issue is some other issue.
            assertTrue(stats.statsIssue.tvHardMinIssue.text != "#$issueId")
            assertEquals("#$issueId", stats.statsIssue.chartIssues.data[0].getEntry(0).label)
            assertEquals(weekday(LocalDate.now()), stats.chartWorkday.tvBestWorkDay.text.toString())
            assertEquals(7, stats.chartWorkday.chartWork.data[0].size())
            assertTrue(stats.chartProjects.tvProjects.text.lines()[0].startsWith("a) Mobile App - "))
            assertTrue(stats.statsSummary.tvSummary.text.contains("Most time went to Mobile App"))
            assertTrue(stats.statsSummary.tvSummary.text.contains("the longest was #$issueId (150.00)"))

            // Keeps the shown total so that the refresh below can be detected by a change in the
            // text.
            val total = stats.chartProjects.tvProjectHours.text.toString()
            more = Rest.createTimeEntry(1.0, unique("One more hour"), day(), issueId)
            // Calls onRefresh directly, as a pull-to-refresh would, once the extra hour exists on
            // the server.
            FragmentManager.findFragment<StatisticsFragment>(stats.root).onRefresh()
            waitUntil { stats.chartProjects.tvProjectHours.text.toString() != total }
            assertTrue(stats.statsSummary.tvSummary.text.contains("You tracked ${stats.chartProjects.tvProjectHours.text} on"))
        } finally {
            Rest.delete("time_entries/$entry.json")
            // more stays null if the test failed before the second entry was created.
            more?.let { Rest.delete("time_entries/$it.json") }
        }
    }

    @Test
    fun lastMonthChartsItsSundayHours() {
        // The day before this month's first is last month's last day, and previousOrSame steps
        // back to the Sunday on or before it, so the date always falls in last month. Example: if
        // last month ends on a Wednesday, the Sunday is three days earlier.
        val sunday = LocalDate.now().withDayOfMonth(1).minusDays(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
        val issueId = Rest.createIssue(unique("Worked on last month"))
        val entry = Rest.createTimeEntry(9.5, unique("Sunday work"), sunday.toString(), issueId)
        try {
            val stats = statistics(1)

            // Other runs may have left Sunday hours of their own in that month.
            val first = sunday.withDayOfMonth(1)
            // Adds up all of last month's Sunday hours on the server, this test's 9.5 included,
            // because the chart shows the total for the weekday.
            val sundayHours = Rest.entries("user_id=me&from=$first&to=${first.with(TemporalAdjusters.lastDayOfMonth())}")
                .filter { LocalDate.parse(it.get("spent_on").asString).dayOfWeek == DayOfWeek.SUNDAY }.sumOf { it.get("hours").asDouble }
            waitUntil { stats.chartWorkday.tvBestWorkDay.text == "Sunday" }
            // Formats with the English locale, so the decimal mark is a point, matching the
            // two-decimal text.
            assertEquals(String.format(Locale.ENGLISH, "%.2f", sundayHours), stats.chartWorkday.tvBestHours.text.toString())
            // The chart holds float values, so the sum is converted before comparing.
            assertTrue(stats.chartWorkday.chartWork.data[0].entries.any { it.label == "Sun" && it.value == sundayHours.toFloat() })
            assertTrue(stats.statsIssue.chartIssues.data[0].entries.any { it.label == "#$issueId" })
        } finally {
            Rest.delete("time_entries/$entry.json")
        }
    }

    @Test
    fun aMonthWithoutHoursSaysSo() {
        // The first day of last month, the start of the range that is emptied next.
        val lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1)
        // Empties last month of what other tests left there (and of seeded entries of the month's first days).
        Rest.entries("user_id=me&from=$lastMonth&to=${lastMonth.with(TemporalAdjusters.lastDayOfMonth())}")
            .forEach { Rest.delete("time_entries/${it.get("id").asInt}.json") }

        val stats = statistics(1)

        waitUntil { ShadowToast.showedToast(stats.root.context.getString(R.string.error_no_found_info_hours)) }
        // With no hours there is no project line at all.
        assertEquals("", stats.chartProjects.tvProjects.text.toString())
    }
}
