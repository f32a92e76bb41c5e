/*
 * Checks the favourites list under Robolectric against the shared Paged project, whose issues push
 * the favourites past 100. allFavourites signs in, waits for the first 100 rows and scrolls to row
 * 100 so that the next page loads. It returns once every current favourite of the project is
 * listed. One test checks that paging repeats no id. The other swipes a Paged row away and waits
 * until both the server and the list drop it.
 */
package com.welvetia.redmine.issuelists

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.FavoriteIssuesActivity
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The favourite issues screen (FavoriteIssuesActivity.start: nothing in the program opens it), paged by 100, and
 * removing a favourite by swiping its row.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteIssuesActivityTest {

    private fun ids(list: RecyclerView) = (list.adapter as IssuesSectionAdapter).data.map { it.issue?.id }

    /** Signs in, opens the favourites (more than 100: the 101 of the paged project and others) and pages to their end. */
    private fun allFavourites(): RecyclerView {
        // Reading Paged.favourites() first forces the lazy project to be seeded before the screen
        // loads.
        val favourites = Paged.favourites()
        Server.signIn()
        val activity = open<FavoriteIssuesActivity>(FavoriteIssuesActivity.createIntent(RuntimeEnvironment.getApplication()))
        val list = list(activity.window.decorView)
        // The first page holds 100 rows. Scrolling to index 100 reaches its end and asks for the
        // next page.
        waitUntil { ids(list).size >= 100 }
        list.scrollToPosition(100)
        waitUntil { ids(list).size > 100 && ids(list).containsAll(favourites) }
        return list
    }

    @Test
    fun favouritesAreListedPageByPage() {
        val list = allFavourites()
        // The list equals its distinct() only when no row was added twice across pages.
        assertEquals(ids(list).distinct(), ids(list))
    }

    @Test
    fun swipingARowRemovesTheFavouriteAndReloadsTheList() {
        val list = allFavourites()
        val data = (list.adapter as IssuesSectionAdapter).data
        // A row of the Paged project is chosen, because Paged.favourites() is what the test checks
        // afterwards.
        val position = data.indexOfFirst { it.issue?.project?.id == Paged.project.id }
        list.scrollToPosition(position)
        val row = waitFor { list.findViewHolderForAdapterPosition(position) }
        val removed = data[position].issue!!.id!!
        // The swipe is driven through the adapter's ItemTouchHelper callback: it is selected for
        // swiping, then swiped to END.
        val swipe = (list.adapter as IssuesSectionAdapter).draggableModule.itemTouchHelperCallback
        swipe.onSelectedChanged(row, ItemTouchHelper.ACTION_STATE_SWIPE)
        swipe.onSwiped(row, ItemTouchHelper.END)

        waitUntil { removed !in Paged.favourites() }
        // With one favourite removed the list reloads from the start, and 100 rows is the first
        // page again.
        waitUntil { ids(list).size == 100 }
        assertFalse(removed in ids(list))
        assertEquals(ids(list).distinct(), ids(list))
    }
}
