/*
 * Tests the account list under Robolectric with two accounts on the test server: dev signs in by
 * API key, and anna is added from the list through the web login page. Each test rebuilds that
 * state with twoAccounts and opens the list from the switch account menu. It then checks
 * AccountManager, the app's preferences and any screen the action starts. rows lays the list out
 * by hand so its children exist, and row takes the first whose texts hold the name.
 */
package com.welvetia.redmine.view.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.finishOnServer
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.openWebPage
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountsActivityTest {

    private fun openAccounts(home: MainActivity): AccountsActivity {
        shadowOf(home).clickMenuItem(R.id.action_switch_account)
        // The switch account item only starts the accounts screen; its intent is taken from the
        // shadow and launched here.
        return launch<AccountsActivity>(shadowOf(home).nextStartedActivity).get()
    }

    private fun rows(accounts: AccountsActivity): List<View> {
        val list = accounts.findViewById<RecyclerView>(R.id.recycler_view)
        // A fixed 1000 by 4000 layout makes the RecyclerView create its rows without a window;
        // only rows within that height are returned.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws when no row shows the text, failing the test at that point.
     */
    private fun row(accounts: AccountsActivity, text: String) = rows(accounts).first { text in texts(it) }

    /** dev signs in by API key, then adds anna from the accounts list through the web page; anna's main screen. */
    private fun twoAccounts(): MainActivity {
        val dev = launch<MainActivity>(Server.signIn()).get()
        // The main screen has loaded (its profile, then my issues) before the user goes on.
        waitUntil { dev.findViewById<SwipeRefreshLayout?>(R.id.swipe_layout)?.isRefreshing == false && (dev.findViewById<RecyclerView?>(R.id.recycler_view)?.childCount ?: 0) > 0 }
        val accounts = openAccounts(dev)
        tap(row(accounts, accounts.getString(R.string.account_add)), accounts.getString(R.string.account_add))
        // The add row starts the login screen, which is built from that intent.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(accounts).nextStartedActivity).setup().get()
        // Login must not move on to another screen before the web page is used.
        assertNull(shadowOf(login).nextStartedActivity)
        val anna = launch<MainActivity>(finishOnServer(openWebPage(login), "anna", "annapassword1")).get()
        // Her main screen makes her account, current, from its first users/current answer.
        waitUntil { AccountManager.current?.name == "Anna Second" }
        return anna
    }

    @Test
    fun anAccountAddedThroughTheWebPageIsListedAndCurrent() {
        val accounts = openAccounts(twoAccounts())

        assertEquals("Anna Second", AccountManager.current!!.name)
        val names = rows(accounts).flatMap { texts(it) }
        assertTrue(names.toString(), "Dev Tester" in names && "Anna Second" in names)
        // Only the current account's row shows the current marker; the other's is GONE.
        assertEquals(View.VISIBLE, row(accounts, "Anna Second").findViewById<View>(R.id.ic_account_current).visibility)
        assertEquals(View.GONE, row(accounts, "Dev Tester").findViewById<View>(R.id.ic_account_current).visibility)
    }

    @Test
    fun pickingTheOtherAccountSignsInAsIt() {
        val accounts = openAccounts(twoAccounts())

        row(accounts, "Dev Tester").performClick()

        // Picking dev restarts the main screen as dev: the API key is dev's, and no cookie from
        // anna's web sign-in is kept.
        val main = shadowOf(accounts).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("Dev Tester", AccountManager.current!!.name)
        assertEquals(Server.API_KEY, App.preference.apiKey)
        assertNull(App.preference.cookie)
        val home = launch<MainActivity>(main).get()
        home.findViewById<View>(R.id.nav_profile).performClick()
        // The profile tab shows dev's name once the new main screen has loaded it.
        waitUntil { "Dev Tester" in texts(home.window.decorView) }
    }

    @Test
    fun removingAnotherAccountDropsItsRow() {
        val accounts = openAccounts(twoAccounts())

        row(accounts, "Dev Tester").findViewById<View>(R.id.delete).performClick()

        assertEquals(listOf("Anna Second"), AccountManager.getAll().map { it.name })
        assertTrue(rows(accounts).none { "Dev Tester" in texts(it) })
        // Removing an account that is not current starts no screen.
        assertNull(shadowOf(accounts).nextStartedActivity)
    }

    @Test
    fun removingTheSignedInAccountSignsOut() {
        val accounts = openAccounts(twoAccounts())

        row(accounts, "Anna Second").findViewById<View>(R.id.delete).performClick()

        // Removing the current account signs out: login starts, the logged-in flag is false and
        // the API key is cleared, while dev's account stays.
        assertEquals(LoginActivity::class.java.name, shadowOf(accounts).nextStartedActivity.component!!.className)
        assertEquals(false, App.preference.logined)
        assertNull(App.preference.apiKey)
        assertEquals(listOf("Dev Tester"), AccountManager.getAll().map { it.name })
    }
}
