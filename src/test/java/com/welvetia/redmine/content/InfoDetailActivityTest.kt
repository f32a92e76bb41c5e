package com.welvetia.redmine.content

import android.view.View
import com.welvetia.redmine.R
import com.welvetia.redmine.people.PeopleSupport.projectId
import com.welvetia.redmine.people.PeopleSupport.screenTexts
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.InfoDetailActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Nothing in the program opens the news list (NewsActivity); the info screen is reached from the project screen. */
@RunWith(RobolectricTestRunner::class)
class InfoDetailActivityTest {

    /** The project screen as a pinned shortcut or the issue screen opens it (project id and name). */
    @Test
    fun theProjectOverviewShowsItsDescription() {
        Server.signIn()
        val project = launch<ProjectDetailActivity>(ProjectDetailActivity.createIntent(RuntimeEnvironment.getApplication(), projectId("mobile-app"), "Mobile App")).get()

        // Tapped until the project has loaded; before that the button does nothing.
        val next = waitFor { project.findViewById<View>(R.id.btn_overview).performClick(); shadowOf(project).nextStartedActivity }

        assertEquals(InfoDetailActivity::class.java.name, next.component!!.className)
        val screen = launch<InfoDetailActivity>(next).get()
        waitUntil { screenTexts(screen).containsAll(listOf("Mobile App", "Mobile App: seeded for the app's tests")) }
    }
}
