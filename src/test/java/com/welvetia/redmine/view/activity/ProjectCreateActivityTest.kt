/*
 * Drives the new-project form against the server. The identifier follows the name, a parent comes
 * from SelectProjectActivity, trackers come from SelectTrackerDialog, and the result is read back
 * over REST. open signs in and binds the form under R.id.layout. The other tests check that the
 * app refuses a too-short name and the server refuses a taken identifier, with the screen left
 * open.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ElProjectEditBinding
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.dialog.SelectTrackerDialog
import com.welvetia.redmine.view.projectId
import com.welvetia.redmine.view.row
import com.welvetia.redmine.view.serverJson
import com.welvetia.redmine.view.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProjectCreateActivityTest {

    /** The create screen as the Projects tab's add button opens it. */
    private fun open(): Pair<ProjectCreateActivity, ElProjectEditBinding> {
        Server.signIn()
        val activity = launch<ProjectCreateActivity>(Intent(RuntimeEnvironment.getApplication(), ProjectCreateActivity::class.java)).get()
        return activity to ElProjectEditBinding.bind(activity.findViewById(R.id.layout))
    }

    @Test
    fun aProjectIsCreatedUnderAPickedParentWithTheChosenTrackers() {
        val (activity, form) = open()
        val name = "Created ${System.nanoTime()}"
        form.inputName.setText(name)
        // Typing the name fills the identifier in lower case with spaces as hyphens; for example,
        // "Created 123" becomes "created-123".
        assertEquals(name.lowercase().replace(' ', '-'), form.inputIdentifier.text.toString())

        form.inputSubproject.performClick()
        // The picker is started for a result, so its request intent is kept and later passed to
        // receiveResult with the picker's result code and data.
        val pickRequest = started(activity)
        val picker = launch<SelectProjectActivity>(pickRequest).get()
        row(picker.findViewById(R.id.recycler_view), "Mobile App").performClick()
        assertTrue(picker.isFinishing)
        shadowOf(activity).receiveResult(pickRequest, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("Mobile App", form.inputSubproject.text.toString())

        form.inputTrackers.performClick()
        // waitFor retries until the latest dialog is the tracker dialog.
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? SelectTrackerDialog }
        val trackers = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        row(trackers, "Bug").performClick()
        row(trackers, "Support").performClick()
        dialog.findViewById<Button>(R.id.btn_confirm)!!.performClick()
        // Picked trackers are joined with ", " in list order.
        assertEquals("Bug, Support", form.inputTrackers.text.toString())

        form.btnProjectCreate.performClick()

        // Finishing with RESULT_OK means the server accepted the project.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The identifier field doubles as the project's address on the server.
        val json = serverJson("GET", "/projects/${form.inputIdentifier.text}.json?include=trackers")
        assertTrue(json, json.contains("\"name\":\"$name\""))
        assertTrue(json, json.contains("\"parent\":{\"id\":${projectId("mobile-app")},\"name\":\"Mobile App\"}"))
        // The trackers array must end with exactly Bug and then Support.
        assertTrue(json, json.contains("{\"id\":1,\"name\":\"Bug\"},{\"id\":3,\"name\":\"Support\"}]"))
    }

    @Test
    fun aOneLetterNameIsRefusedBeforeAnythingIsSent() {
        val (activity, form) = open()
        form.inputName.setText("X")
        form.btnProjectCreate.performClick()

        // The toast is there at once; nothing is awaited, since the name is refused before any
        // request.
        assertEquals(activity.getString(R.string.project_invalid_name), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theServerRefusingATakenIdentifierShowsItsReason() {
        val (activity, form) = open()
        form.inputName.setText("Another mobile app")
        form.inputIdentifier.setText("mobile-app")
        form.btnProjectCreate.performClick()

        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The server's validation message is shown as is.
        assertEquals("Identifier has already been taken", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // No result is set when creation fails.
        assertNull(shadowOf(activity).resultIntent)
    }
}
