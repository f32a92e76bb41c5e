/*
 * Opens a project's detail screen as the project list would, with the id as text and the name, for
 * a project that serverProject has just made. It checks that the issue list fills and that the
 * overview button opens InfoDetailActivity with the name and description. It also checks that the
 * web button opens the project's page in a browser, and that a project without issues shows the
 * empty text and stops refreshing.
 */
package com.welvetia.redmine.view.activity

import android.content.Intent
import android.widget.Button
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.serverProject
import com.welvetia.redmine.view.started
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectDetailActivityTest {

    @Test
    fun aProjectShowsItsIssuesItsOverviewAndItsWebPage() {
        val (name, id) = serverProject("Detail")
        Server.signIn()
        // As the project list opens it: the id as text and the name.
        val detail = launch<ProjectDetailActivity>(
            ProjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id.toString(), name)).get()
        waitUntil { texts(detail.window.decorView).contains("First issue of $name") }

        // The project itself loads apart from its issues: until it is there a tap opens nothing.
        val overview = waitFor { detail.findViewById<Button>(R.id.btn_overview).performClick(); shadowOf(detail).nextStartedActivity }
        assertEquals(InfoDetailActivity::class.java.name, overview.component!!.className)
        assertEquals(name, overview.getStringExtra("bundle_news_title"))
        assertEquals("About $name", overview.getStringExtra("bundle_news_description"))

        detail.findViewById<Button>(R.id.btn_open_web).performClick()
        val web = started(detail)
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The address carries the API key as its key parameter.
        assertEquals("${Server.url}/projects/$id?key=${Server.API_KEY}", web.dataString)
    }

    @Test
    fun aProjectWithoutIssuesSaysSoAndStopsTheSpinner() {
        val (name, id) = serverProject("Empty", withIssue = false)
        Server.signIn()
        val detail = launch<ProjectDetailActivity>(
            ProjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id.toString(), name)).get()
        waitUntil { texts(detail.window.decorView).contains(detail.getString(R.string.empty_issue_title)) }
        // Both checks must hold, since the empty text alone does not prove that the refresh ended.
        waitUntil { !detail.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing }
    }
}
