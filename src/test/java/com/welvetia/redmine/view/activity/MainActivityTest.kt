/*
 * Signs in, opens the returned main screen, and checks that it starts on the Issues tab and lists
 * an issue assigned to the test user.
 */
package com.welvetia.redmine.view.activity

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun signedInTheMainScreenListsMyIssues() {
        val main = Server.signIn()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = launch<MainActivity>(main).get()
        assertEquals(R.id.nav_issue, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        // The list is looked up on each pass, as the view or its adapter may not exist yet.
        // orEmpty makes a missing adapter count as no issues yet.
        waitUntil {
            val adapter = activity.findViewById<RecyclerView?>(R.id.recycler_view)?.adapter as? IssuesSectionAdapter
            adapter?.data.orEmpty().any { it.issue?.assignedTo?.name == "Dev Tester" }
        }
    }
}
