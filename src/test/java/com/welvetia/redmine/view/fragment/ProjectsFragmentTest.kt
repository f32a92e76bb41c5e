/*
 * Robolectric tests of the projects tab on the main screen. They cover expanding the tree and
 * opening a project, listing closed projects under a preference, starring and unstarring through a
 * long-press menu, removing a favourite by swiping, and pinning a project to the home screen.
 * longPressMenu opens a row's menu and returns the AlertDialog it shows. The tests use its first
 * item to toggle the star and its second item to pin. Activity starts are read as intents, and a
 * started screen runs only where a test launches it itself.
 */
package com.welvetia.redmine.view.fragment

import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.view.adapter.project.ProjectsAdapter
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.view.activity.FavoriteProjectsActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import com.welvetia.redmine.view.openProjectsTab
import com.welvetia.redmine.view.row
import com.welvetia.redmine.view.serverProject
import com.welvetia.redmine.view.started
import com.welvetia.redmine.view.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProjectsFragmentTest {

    private fun longPressMenu(row: View): AlertDialog {
        row.performLongClick()
        // waitFor keeps asking until the latest dialog is an AlertDialog. The as? cast gives null
        // for any other kind of dialog.
        return waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
    }

    @Test
    fun theProjectsTabShowsTheTreeAndATapOpensTheProject() {
        val (main, list) = openProjectsTab()
        row(list, "Mobile App")
        // The subproject must be hidden before the expand arrow is tapped, so its later appearance
        // comes from that tap.
        assertFalse(texts(list).contains("Mobile Backend"))
        row(list, "Mobile App").findViewById<View>(R.id.img_expand).performClick()
        row(list, "Mobile Backend")
        waitUntil { !(list.parent as SwipeRefreshLayout).isRefreshing }

        row(list, "Mobile Backend").performClick()

        val detail = started(main)
        // Only the started intent is checked, by its component's class name and extras. The detail
        // screen itself is not launched.
        assertEquals(ProjectDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("Mobile Backend", detail.getStringExtra("bundle_project_name"))
    }

    @Test
    fun closedProjectsAreListedOnlyWhenTheSettingShowsThem() {
        // Reads names from the adapter's data rather than the views, so projects outside the
        // visible rows count too. It waits for the refresh to end first, so the data read is the
        // refreshed data.
        fun names(list: RecyclerView): List<String?> {
            row(list, "Mobile App")
            waitUntil { !(list.parent as SwipeRefreshLayout).isRefreshing }
            return (list.adapter as ProjectsAdapter).data.map { (it as Project).name }
        }
        assertFalse(names(openProjectsTab().second).contains("Legacy Portal"))
        // Setting setHideProject to true must make the closed project appear in the next tab
        // opened, as the assertion on the following line requires.
        App.preference.setHideProject(true)
        assertTrue(names(openProjectsTab().second).contains("Legacy Portal"))
    }

    @Test
    fun aStarredProjectIsListedInTheFavouritesAndUnstarred() {
        val (name, id) = serverProject("Starred")
        val (main, list) = openProjectsTab()
        assertFalse(row(list, name).findViewById<View>(R.id.favorite).isShown)

        // Menu item 0 toggles the star. The same click stars the project here and unstars it
        // further down.
        longPressMenu(row(list, name)).listView.performItemClick(null, 0, 0)
        waitUntil { row(list, name).findViewById<View>(R.id.favorite).isShown }

        tapMenu(main, R.id.action_favorite)
        // The favourites screen is launched from the intent the main screen started, so it opens
        // the way the app opened it.
        val favourites = launch<FavoriteProjectsActivity>(started(main)).get()
        row(favourites.findViewById(R.id.recycler_view), name).performClick()
        assertEquals(id.toString(), started(favourites).getStringExtra("bundle_project_id"))

        longPressMenu(row(list, name)).listView.performItemClick(null, 0, 0)
        waitUntil { !row(list, name).findViewById<View>(R.id.favorite).isShown }
    }

    @Test
    fun aFavouriteSwipedAwayIsUnstarredOnReturn() {
        val (name, _) = serverProject("Swiped")
        val (main, list) = openProjectsTab()
        longPressMenu(row(list, name)).listView.performItemClick(null, 0, 0)
        tapMenu(main, R.id.action_favorite)
        // The request is kept so the favourites' result can be handed back to the main screen
        // below.
        val request = started(main)
        val favourites = launch<FavoriteProjectsActivity>(request).get()
        val favList = favourites.findViewById<RecyclerView>(R.id.recycler_view)

        swipeRight(favList, row(favList, name))
        waitUntil { !texts(favList).contains(name) }
        favourites.onBackPressed()

        assertTrue(favourites.isFinishing)
        // The two activities are not linked here, so receiveResult hands the favourites' result
        // code and intent to the main screen as a real return would.
        shadowOf(main).receiveResult(request, shadowOf(favourites).resultCode, shadowOf(favourites).resultIntent)
        waitUntil { !row(list, name).findViewById<View>(R.id.favorite).isShown }
    }

    /**
     * Drags at the row's vertical centre from x = 10 across the full list width, in ten MOVE steps
     * of a tenth of the width each. For a 1000-pixel list, x goes 10, then 110 up to 1010. It
     * idles 10 ms after every event so the touch handling sees a moving finger, and the final
     * two-second idle lets posted work after the swipe run.
     */
    private fun swipeRight(list: RecyclerView, row: View) {
        val y = row.top + row.height / 2f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) {
            // Every event shares the first downTime so they form one gesture, while the eventTime
            // follows the clock.
            list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, 10f + i * list.width / 10f)
        touch(MotionEvent.ACTION_UP, 10f + list.width)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun aLongPressOnlyOpensTheMenu() {
        val (main, list) = openProjectsTab()
        val row = row(list, "Mobile App")
        // A DOWN held through two idle seconds passes the long-press timeout before the UP at the
        // same point. The test then expects the menu and no started activity, so the UP must not
        // also count as a tap.
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        row.dispatchTouchEvent(down)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        row.dispatchTouchEvent(MotionEvent.obtain(down.downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aProjectPinnedToTheHomeScreenOpensItsIssues() {
        val (name, _) = serverProject("Pinned")
        val (main, list) = openProjectsTab()
        // The launcher's permission is a normal one: the system grants it at install when the manifest asks for it.
        val permission = "com.android.launcher.permission.INSTALL_SHORTCUT"
        // The manifest must request the permission before the test grants it through the shadow
        // application.
        assertTrue(main.packageManager.getPackageInfo(main.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.contains(permission))
        shadowOf(main.application).grantPermissions(permission)
        // Menu item 1 pins the project.
        longPressMenu(row(list, name)).listView.performItemClick(null, 1, 1)

        // single fails the test unless exactly one shortcut was pinned.
        val pinned = main.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals(name, pinned.shortLabel)
        // The shortcut's own intent is launched, so the test follows where the home screen would
        // lead, here the project's issues.
        val detail = launch<ProjectDetailActivity>(pinned.intent!!).get()
        waitUntil { texts(detail.window.decorView).contains("First issue of $name") }
    }
}
