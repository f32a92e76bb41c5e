/*
 * Exercises MainActivity and the screens it opens, with most tests starting from a fresh signed-in
 * launch. Small helpers click a bottom-navigation item and wait for the fragment with the matching
 * tag to be resumed, read toolbar menu items, and find list rows by their text. Started screens
 * are not run by themselves: tests read the next started intent from the shadow. Where a result
 * matters, a test launches the child with that intent and hands its result back with
 * receiveResult.
 */
package com.welvetia.redmine.view.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceFragmentCompat
import com.akexorcist.localizationactivity.core.LanguageSetting
import com.welvetia.redmine.BuildConfig
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityLoginBinding
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.listShows
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.root
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.tap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The main screen's own jobs: start, tabs, running timer, search, language, settings, logout, back. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    /**
     * Returns the activity controller rather than the activity, so a test can recreate the screen.
     */
    private fun home() = launch<MainActivity>(Server.signIn())

    /**
     * Passes if any text on the screen contains the given text as a substring, not only an exact
     * match.
     */
    private fun shows(activity: android.app.Activity, text: String) =
        waitUntil { texts(activity.window.decorView).any { it.contains(text) } }

    /**
     * The tag ties each navigation id to its fragment; waiting for isResumed lets the menu checks
     * that follow see that page's menu items.
     */
    private fun tab(home: MainActivity, id: Int, tag: String) {
        home.findViewById<View>(id).performClick()
        waitUntil { home.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true }
    }

    private fun menuItem(home: MainActivity, id: Int) = home.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)

    @Test
    fun theLauncherShowsTheLoginFormThenForwardsOnceSignedIn() {
        // Built before any sign-in: the form shows the first configured domain and starts nothing.
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(BuildConfig.URL_DOMAINS.first(), ActivityLoginBinding.bind(root(first)).selectDomainType.text.toString())
        assertNull(shadowOf(first).nextStartedActivity)

        Server.signIn()

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // After signing in, the same launcher screen forwards straight to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBottomTabsOpenTheirPagesAndTheChoiceSurvivesRecreation() {
        val controller = home()
        val home = controller.get()
        // The issues page is the one shown without a tab click, and it offers the filter action.
        waitUntil { home.supportFragmentManager.findFragmentByTag("fragment_issues")?.isResumed == true }
        assertTrue(menuItem(home, R.id.action_filter).isVisible)

        tab(home, R.id.nav_projects, "fragment_projects")
        waitUntil { listShows(home.window.decorView, "Mobile App") }
        assertTrue(menuItem(home, R.id.action_search).isVisible)
        tab(home, R.id.nav_profile, "fragment_profile")
        shows(home, "Dev Tester")
        assertTrue(menuItem(home, R.id.action_stats).isVisible)
        tab(home, R.id.nav_timer, "fragment_timer")
        // The search action from the projects page is hidden again once the timers page is shown.
        assertFalse(menuItem(home, R.id.action_search).isVisible)

        // The projects tab is picked last, so recreation must bring back that page rather than the
        // default issues page.
        tab(home, R.id.nav_projects, "fragment_projects")
        val again = controller.recreate().get()
        waitUntil { again.supportFragmentManager.findFragmentByTag("fragment_projects")?.isResumed == true }
    }

    @Test
    fun aRunningTimerShowsOnTheTimersPageAndOpensItsDetail() {
        val home = home().get()
        val name = "Timer " + System.nanoTime()
        // TimerManager.save returns the id of the stored timer, which is compared with the running
        // id below.
        val id = TimerManager.save(TimerIssue().apply { projectName = name })
        tab(home, R.id.nav_timer, "fragment_timer")
        shows(home, name)
        val chronometer = home.findViewById<View>(R.id.chronometer)
        // The chronometer is not visible until a timer runs.
        assertNotEquals(View.VISIBLE, chronometer.visibility)

        // The row is found by the unique project name; its timer button starts that timer.
        findRow(home.window.decorView, name).findViewById<View>(R.id.btn_timer).performClick()

        waitUntil { chronometer.visibility == View.VISIBLE }
        assertEquals(id, TimerManager.getRunningId())
        chronometer.performClick()
        val detail = shadowOf(home).nextStartedActivity
        assertEquals(TimerDetailActivity::class.java.name, detail.component!!.className)
        // The long extra defaults to 0, so a missing extra fails the comparison instead of
        // matching.
        assertEquals(id, detail.getLongExtra("bundle_task_id", 0))
    }

    @Test
    fun searchOnTheProjectsTabOpensTheProjectSearch() {
        val home = home().get()
        tab(home, R.id.nav_projects, "fragment_projects")

        shadowOf(home).clickMenuItem(R.id.action_search)

        val search = shadowOf(home).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component!!.className)
        assertArrayEquals(arrayOf("projects"), search.getStringArrayExtra("bundle_filters"))
    }

    @Test
    @Config(qualifiers = "de")
    fun aPickedLanguageIsKeptAndTheAppRestarts() {
        val home = home().get()
        assertEquals("de", LanguageSetting.getLanguage(home).language)
        shadowOf(home).clickMenuItem(R.id.action_language)
        val pick = shadowOf(home).nextStartedActivityForResult
        // The test pins the request code the home screen uses for the language picker.
        assertEquals(19, pick.requestCode)
        val languages = launch<ChangeLanguageActivity>(pick.intent).get()

        tap(languages.window.decorView, "English")

        assertTrue(languages.isFinishing)
        // Feeds the picker's result back to the home screen as the system would; only then is the
        // new language stored and the app restarted through LoginActivity.
        shadowOf(home).receiveResult(pick.intent, shadowOf(languages).resultCode, shadowOf(languages).resultIntent)
        assertEquals("en", LanguageSetting.getLanguage(home).language)
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun settingsShowTheVersionOpenTheLegalPagesAndSwitchTheTheme() {
        val home = home().get()
        shadowOf(home).clickMenuItem(R.id.action_settings)
        val settings = launch<SettingsActivity>(shadowOf(home).nextStartedActivityForResult.intent).get()
        val preferences = settings.supportFragmentManager.fragments.first() as PreferenceFragmentCompat
        // The settings list is a RecyclerView, whose rows exist only once scrolled into view, so
        // each preference is scrolled to before its text is looked for.
        preferences.scrollToPreference(settings.getString(R.string.key_app_version))
        shows(settings, "0.3.6")

        preferences.scrollToPreference(settings.getString(R.string.key_privacy_policy))
        shows(settings, settings.getString(R.string.pref_privacy_policy))
        tap(settings.window.decorView, settings.getString(R.string.pref_privacy_policy))
        val page = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The legal page opens outside the app through an https link.
        assertTrue(page.dataString!!.startsWith("https://"))

        preferences.scrollToPreference(settings.getString(R.string.key_theme_change))
        shows(settings, settings.getString(R.string.pref_theme_change))
        tap(settings.window.decorView, settings.getString(R.string.pref_theme_change))
        // After a single tap on the theme preference the stored theme value is 1, and the app
        // restarts through LoginActivity.
        assertEquals(1, App.preference.getInt("pref_app_theme"))
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun logOutFromTheMenuReturnsToTheLoginForm() {
        val home = home().get()

        shadowOf(home).clickMenuItem(R.id.action_logout)

        val next = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Checks the clear-task bit by masking the flags, so other flags may also be set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(App.preference.logined)
        assertNull(App.preference.apiKey)
        // A login screen built from the logout intent stays put, since the credentials are gone.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        val home = home().get()

        // The first press only shows the press-again toast.
        home.onBackPressed()
        assertEquals(home.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // Idling 3 seconds runs past the two-second window, so the next press counts as a first
        // press again and does not finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        home.onBackPressed()
        assertFalse(home.isFinishing)
        // This press falls within two seconds of the previous one, so the screen finishes.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    /**
     * The list may not exist yet, in which case findViewById gives null, the let is skipped and
     * waitFor is handed null; a row matches when any of its texts contains the given text.
     */
    private fun findRow(root: View, text: String): View =
        waitFor { (root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view))?.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) } } }
}
