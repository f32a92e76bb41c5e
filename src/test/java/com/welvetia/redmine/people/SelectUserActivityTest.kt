package com.welvetia.redmine.people

import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.people.PeopleSupport.projectId
import com.welvetia.redmine.people.PeopleSupport.rest
import com.welvetia.redmine.people.PeopleSupport.screenTexts
import com.welvetia.redmine.people.PeopleSupport.tapRow
import com.welvetia.redmine.people.PeopleSupport.unique
import com.welvetia.redmine.people.PeopleSupport.userId
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.SelectUserActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectUserActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(projectId: String, ids: Array<String>, multiple: Boolean): SelectUserActivity {
        Server.signIn()
        return launch<SelectUserActivity>(SelectUserActivity.createIntent(app, projectId, ids, multiple)).get()
    }

    private fun SelectUserActivity.result(key: String) = shadowOf(this).resultIntent.getStringArrayExtra(key)

    /** As the watcher filter opens it: one choice, with the current pick passed in. */
    @Test
    fun aTapPicksThatMemberInPlaceOfThePreviousPick() {
        val screen = open(projectId("mobile-app"), arrayOf(userId("dev")), false)

        tapRow(screen.findViewById(R.id.recycler_view), "Anna Second")

        waitUntil { screen.isFinishing }
        assertArrayEquals(arrayOf(userId("anna")), screen.result("bundle_ids"))
        assertArrayEquals(arrayOf("Anna Second"), screen.result("bundle_names"))
    }

    /** As the issue form opens it for watchers: several choices, confirmed from the menu. */
    @Test
    fun twoTappedMembersAreConfirmedTogether() {
        val screen = open(projectId("mobile-app"), arrayOf(), true)
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)

        tapRow(list, "Dev Tester")
        tapRow(list, "Anna Second")
        shadowOf(screen).clickMenuItem(R.id.action_confirm)

        waitUntil { screen.isFinishing }
        assertArrayEquals(arrayOf(userId("dev"), userId("anna")), screen.result("bundle_ids"))
        assertArrayEquals(arrayOf("Dev Tester", "Anna Second"), screen.result("bundle_names"))
    }

    @Test
    fun aProjectWithoutMembersShowsTheEmptyView() {
        val identifier = unique("empty").replace(" ", "-")
        val project = rest("POST", "projects.json", JSONObject().put("project",
            JSONObject().put("name", identifier).put("identifier", identifier)))!!.getJSONObject("project").getInt("id")

        val screen = open(project.toString(), arrayOf(), false)

        waitUntil { screenTexts(screen).contains(app.getString(R.string.empty_memberships_title)) }
    }
}
