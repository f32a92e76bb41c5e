/*
 * Creates a project with no members through the REST API and checks that the member picker for it
 * shows the empty-memberships title.
 */
package com.welvetia.redmine.people

import com.welvetia.redmine.R
import com.welvetia.redmine.people.PeopleSupport.rest
import com.welvetia.redmine.people.PeopleSupport.screenTexts
import com.welvetia.redmine.people.PeopleSupport.unique
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.SelectUserActivity
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Picking one and two members is checked in view.activity.SelectUserActivityTest; this is the empty case. */
@RunWith(RobolectricTestRunner::class)
class SelectUserActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aProjectWithoutMembersShowsTheEmptyView() {
        // A unique name with hyphens for spaces serves as both name and identifier, for example
        // "empty 123" becoming "empty-123".
        val identifier = unique("empty").replace(" ", "-")
        val project = rest("POST", "projects.json", JSONObject().put("project",
            JSONObject().put("name", identifier).put("identifier", identifier)))!!.getJSONObject("project").getInt("id")
        Server.signIn()

        // Built with launch, so a TimerService is bound as on a device; the project id goes in as
        // a string.
        val screen = launch<SelectUserActivity>(SelectUserActivity.createIntent(app, project.toString(), arrayOf(), false)).get()

        waitUntil { screenTexts(screen).contains(app.getString(R.string.empty_memberships_title)) }
    }
}
