/*
 * Stores two filters, opens the saved filters screen from the main screen and deletes them one at
 * a time with each row's delete icon. After each tap it checks the list rows, the store and, at
 * the end, the empty-state title. filtersScreen also returns the intent it recorded;
 * CreateFilterActivityTest uses that intent to deliver the screen's result back to main.
 */
package com.welvetia.redmine.issuelists

import android.content.Intent
import android.view.View
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.MainActivity
import com.welvetia.redmine.view.activity.filter.FiltersIssueActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The saved filters screen, opened from the gear of the issues page's filter sheet. */
@RunWith(RobolectricTestRunner::class)
class FiltersIssueActivityTest {

    @Test
    fun savedFiltersAreListedAndDeletedOneByOne() {
        // The filters below are stored after openMain has signed in.
        val main = openMain()
        val first = Rest.unique("First")
        val second = Rest.unique("Second")
        IssueFilterManager.create(first, Filter())
        IssueFilterManager.create(second, Filter())
        val (filters, _) = filtersScreen(main)
        val list = list(filters.window.decorView)

        row(list, first).findViewById<View>(R.id.img_delete).performClick()
        // The row disappears only after a while, so the test waits for it before reading the
        // store.
        waitUntil { !hasText(list, first) }
        assertTrue(hasText(list, second))
        assertEquals(listOf(second), IssueFilterManager.getAllForAccount().map { it.filterName })

        row(list, second).findViewById<View>(R.id.img_delete).performClick()
        waitText(list, filters.getString(R.string.empty_filter_title))
        assertEquals(emptyList<Filter>(), IssueFilterManager.getAllForAccount())
    }

    companion object {
        /** Opens the filter sheet of [main]'s issues page and its gear: the saved filters screen and its request. */
        fun filtersScreen(main: MainActivity): Pair<FiltersIssueActivity, Intent> {
            tapMenu(main, R.id.action_filter)
            // The gear of the filter sheet starts the saved filters screen. started() returns its
            // intent, which is used to open the screen and later to return its result.
            shownDialog().findViewById<View>(R.id.img_filter_settings).performClick()
            val request = started(main)
            return Pair(open(request), request)
        }
    }
}
