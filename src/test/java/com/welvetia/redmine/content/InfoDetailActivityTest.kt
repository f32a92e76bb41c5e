package com.welvetia.redmine.content

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.people.PeopleSupport.projectId
import com.welvetia.redmine.people.PeopleSupport.screenTexts
import com.welvetia.redmine.people.PeopleSupport.tapRow
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.InfoDetailActivity
import com.welvetia.redmine.view.activity.NewsActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoDetailActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens [next] and waits until it shows [texts]. */
    private fun showsInfo(next: Intent, vararg texts: String) {
        assertEquals(InfoDetailActivity::class.java.name, next.component!!.className)
        val screen = launch<InfoDetailActivity>(next).get()
        waitUntil { screenTexts(screen).containsAll(texts.toList()) }
    }

    /** Nothing in the program opens the news list; it is started here with the project extra it reads. */
    @Test
    fun aNewsItemOfTheProjectOpensWithItsText() {
        Server.signIn()
        val news = launch<NewsActivity>(Intent(app, NewsActivity::class.java).putExtra("bundle_project_id", projectId("mobile-app"))).get()

        tapRow(news.findViewById<RecyclerView>(R.id.recycler_view), "Version 1.0 is planned")

        showsInfo(waitFor { shadowOf(news).nextStartedActivity }, "Version 1.0 is planned", "Version 1.0 ships the login and issue screens.")
    }

    /** The project screen as a pinned shortcut or the issue screen opens it (project id and name). */
    @Test
    fun theProjectOverviewShowsItsDescription() {
        Server.signIn()
        val project = launch<ProjectDetailActivity>(ProjectDetailActivity.createIntent(app, projectId("mobile-app"), "Mobile App")).get()

        // Tapped until the project has loaded; before that the button does nothing.
        val next = waitFor { project.findViewById<View>(R.id.btn_overview).performClick(); shadowOf(project).nextStartedActivity }

        showsInfo(next, "Mobile App", "Mobile App: seeded for the app's tests")
    }
}
