/*
 * Robolectric tests of the issues home-screen widget, under a shadow AppWidgetManager that sends
 * every instance's calls to the application's manager. placeWidget signs in and places the widget.
 * list rebuilds the launcher side by running WidgetService's factory into a plain adapter and
 * laying out the views, so subjects reads row texts as a launcher would show them. Tests change
 * server data or the widget settings, press the widget's buttons through its current views, and
 * wait for the rebuilt list. Activities the widget starts are read from the application's shadow.
 */
package com.welvetia.redmine.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.people.PeopleSupport.newIssue
import com.welvetia.redmine.people.PeopleSupport.projectId
import com.welvetia.redmine.people.PeopleSupport.rest
import com.welvetia.redmine.people.PeopleSupport.tapRow
import com.welvetia.redmine.people.PeopleSupport.throughChild
import com.welvetia.redmine.people.PeopleSupport.unique
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.LoginActivity
import com.welvetia.redmine.view.activity.MainActivity
import com.welvetia.redmine.view.activity.SelectProjectActivity
import com.welvetia.redmine.widget.config.WidgetConfigureActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadow.api.Shadow

/**
 * The device's one widget service: Robolectric keeps placed widgets per AppWidgetManager (one per context), so every
 * manager here reaches the application's; an update for the provider reaches each of its widgets.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * Each access extracts the shadow of the application's manager again, so calls always reach
     * the manager the application context currently returns.
     */
    private val host: LauncherAppWidgetManager
        get() = Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))

    /**
     * The identity check stops forwarding from looping: the application's own shadow answers from
     * the base store, and any other instance passes the call on.
     */
    @Implementation
    override fun getAppWidgetIds(provider: ComponentName): IntArray =
        if (host === this) super.getAppWidgetIds(provider) else host.getAppWidgetIds(provider)

    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        if (host === this) super.updateAppWidget(appWidgetId, views) else host.updateAppWidget(appWidgetId, views)
    }

    @Implementation
    protected fun updateAppWidget(provider: ComponentName, views: RemoteViews) {
        // With no widget placed for the provider, the loop runs zero times and the update is
        // dropped.
        host.getAppWidgetIds(provider).forEach { host.updateAppWidget(it, views) }
    }
}

/** The home-screen widget, placed on a launcher that builds its views anew on each update. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class WidgetIssuesTest {
    /**
     * Both properties are getters, so each use fetches the current application and its manager's
     * shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = shadowOf(AppWidgetManager.getInstance(app))

    /** Signs in and places the widget (Picasso's provider starts with the process, as on a device). */
    private fun placeWidget(): Int {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Server.signIn()
        // Because views are rebuilt on every update, getViewFor returns a new root after each one.
        // The cached-list test relies on this to detect that an update happened.
        manager.setAlwaysRecreateViewsDuringUpdate(true)
        return manager.createWidget(WidgetIssues::class.java, R.layout.widget_layout_issues_light)
    }

    /** The widget's list as the launcher shows it: rows from the factory of WidgetService, laid out. */
    private fun list(id: Int): ListView {
        val root = manager.getViewFor(id)
        val list = root.findViewById<ListView>(R.id.listViewWidget)
        // A list with no adapter yet is returned unchanged, with no rows for subjects to read.
        if (list.adapter == null) return list
        // Each call makes a fresh service and factory, and runs onCreate and then onDataSetChanged
        // before count is read. The intent passed to the factory is empty.
        val factory = Robolectric.buildService(WidgetService::class.java).create().get().onGetViewFactory(Intent())
        factory.onCreate()
        factory.onDataSetChanged()
        list.adapter = object : BaseAdapter() {
            override fun getCount() = factory.count
            override fun getItem(position: Int) = null
            override fun getItemId(position: Int) = factory.getItemId(position)
            // Marks each row's RemoteViews as a collection child before inflating it into the
            // list.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = factory.getViewAt(position)
                .also { it.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(app, parent)
        }
        // Measuring and laying out at exactly 1000 by 8000 pixels makes the ListView create
        // children for as many rows as fit, so childCount reflects the rows shown.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1000, 8000)
        return list
    }

    /**
     * Reads the issues text of each laid-out child in order. Rows that do not fit in the
     * 8000-pixel height are not children, so they are not listed.
     */
    private fun subjects(id: Int): List<String> = list(id).let { list -> (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.issues).text.toString() } }

    private fun click(id: Int, view: Int) = manager.getViewFor(id).findViewById<View>(view).performClick()

    private fun openSettings(id: Int): WidgetConfigureActivity {
        click(id, R.id.btn_widget_setting)
        // The widget's button starts the settings through the application, so the intent is taken
        // from the application's shadow and then launched.
        val settings = launch<WidgetConfigureActivity>(waitFor { shadowOf(app).nextStartedActivity }).get()
        settings.findViewById<View>(R.id.rb_project_tasks).performClick()
        settings.findViewById<View>(R.id.input_project).performClick()
        throughChild<SelectProjectActivity>(settings) { tapRow(it.findViewById(R.id.recycler_view), "Mobile App") }
        return settings
    }

    @Test
    fun anUpdateListsMyIssuesAndTodaysHours() {
        val mine = unique("Widget mine")
        val theirs = unique("Widget theirs")
        newIssue(mine)
        newIssue(theirs, assignee = "anna")
        // Takes the id of the first time-entry activity the server lists, which the time entry
        // below needs.
        val activity = rest("GET", "enumerations/time_entry_activities.json")!!.getJSONArray("time_entry_activities").getJSONObject(0).getInt("id")
        // A quarter hour is logged with no date given. The later check asks only for at least
        // 0.25, because other entries logged today also add to the shown total.
        rest("POST", "time_entries.json", JSONObject().put("time_entry", JSONObject().put("project_id", projectId("mobile-app"))
            .put("activity_id", activity).put("hours", 0.25).put("comments", unique("Widget today"))))

        val id = placeWidget()

        waitUntil { mine in subjects(id) }
        assertTrue(theirs !in subjects(id))
        val today = manager.getViewFor(id).findViewById<TextView>(R.id.today)
        assertEquals(View.VISIBLE, today.visibility)
        // The today label must match "Today: <number> h" in full. For "Today: 1.75 h" the group
        // gives 1.75.
        val hours = Regex("Today: ([0-9.]+) h").matchEntire(today.text)!!.groupValues[1].toDouble()
        assertTrue(hours >= 0.25)
    }

    @Test
    fun tappingARowOpensThatIssue() {
        val subject = unique("Widget tap")
        val issue = newIssue(subject)
        val id = placeWidget()
        waitUntil { subject in subjects(id) }

        val list = list(id)
        // The index among laid-out children equals the adapter position only while the list shows
        // its first row at the top, as it does after the layout in list.
        val position = subjects(id).indexOf(subject)
        list.performItemClick(list.getChildAt(position), position, 0)

        val opened = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(IssueDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(issue, opened.getStringExtra("bundle_issue_id"))
    }

    @Test
    fun theButtonsRefreshTheListOpenTheAppAndOpenTheSettings() {
        val id = placeWidget()
        // Waiting for a first non-empty list before creating the issue means the issue's later
        // appearance comes from the update button.
        waitUntil { subjects(id).isNotEmpty() }
        val subject = unique("Widget refresh")
        newIssue(subject)

        click(id, R.id.btn_widget_update)
        waitUntil { subject in subjects(id) }

        click(id, R.id.logo)
        // The logo leads to the login screen, which, with the user signed in, goes on to start the
        // main screen.
        val login = launch<LoginActivity>(waitFor { shadowOf(app).nextStartedActivity }).get()
        assertEquals(MainActivity::class.java.name, waitFor { shadowOf(login).nextStartedActivity }.component!!.className)
        click(id, R.id.btn_widget_setting)
        assertEquals(WidgetConfigureActivity::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component!!.className)
    }

    @Test
    fun theChosenProjectAndTrackersNarrowTheNextUpdate() {
        val bug = unique("Widget bug")
        val feature = unique("Widget feature")
        val support = unique("Widget support")
        newIssue(bug)
        newIssue(feature, 2)
        newIssue(support, 3)
        val id = placeWidget()
        waitUntil { bug in subjects(id) }

        val settings = openSettings(id)
        settings.findViewById<View>(R.id.input_tracker).performClick()
        // Other dialogs may be showing, so only a showing dialog with a confirm button is taken as
        // the tracker picker.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.btn_confirm) != null } }
        val trackers = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        tapRow(trackers, "Feature")
        tapRow(trackers, "Support")
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        settings.findViewById<View>(R.id.btn_refresh).performClick()

        // All three conditions are checked on one snapshot of subjects, so the wait ends only when
        // the narrowed list holds both picked trackers' issues and not the bug.
        waitUntil { subjects(id).let { feature in it && support in it && bug !in it } }
    }

    @Test
    fun withTheServerUnreachableTheCachedListStays() {
        val subject = unique("Widget cached")
        newIssue(subject)
        val id = placeWidget()
        waitUntil { subject in subjects(id) }
        // Pointing the stored server address at port 9 on the loopback address is meant to make
        // the next update's request fail.
        RedmineAuthStore().url = "http://127.0.0.1:9"

        val before = manager.getViewFor(id)
        click(id, R.id.btn_widget_update)
        // A new root shows that an update was drawn, and the progress view being gone shows the
        // update ended. Only then is the list read for the cached subject.
        waitUntil { manager.getViewFor(id).let { it !== before && it.findViewById<View>(R.id.progress).visibility == View.GONE } }

        assertTrue(subject in subjects(id))
    }
}
