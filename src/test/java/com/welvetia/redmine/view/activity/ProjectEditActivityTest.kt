/*
 * Edits a freshly made project that has tracker Bug through its form, then checks the server's
 * copy. open waits until the form shows the project's name and the server's trackers are stored
 * for the account, since the tracker dialog reads them from there. The second test shows that the
 * app refuses a blank name at once, while a 300-character name gets past the app and is refused by
 * the server.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ElProjectEditBinding
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.serverJson
import com.welvetia.redmine.view.serverProject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProjectEditActivityTest {

    /** The edit screen of a new project (tracker Bug), opened with the project id as its caller would pass it. */
    private fun open(): Triple<ProjectEditActivity, ElProjectEditBinding, Pair<String, Int>> {
        val project = serverProject("Editable")
        Server.signIn()
        val activity = launch<ProjectEditActivity>(
            ProjectEditActivity.createIntent(RuntimeEnvironment.getApplication(), project.second.toString())).get()
        val form = ElProjectEditBinding.bind(activity.findViewById(R.id.layout))
        // The project and the server's trackers (kept for the tracker dialog) are both there.
        waitUntil { form.inputName.text.toString() == project.first && IssueTrackerManager.getAllForAccount().isNotEmpty() }
        return Triple(activity, form, project)
    }

    @Test
    fun theNameAndTrackersOfAProjectAreChanged() {
        val (activity, form, project) = open()
        // The trackers text puts ", " after each name, so a single tracker reads "Bug, ".
        assertEquals("Bug, ", form.inputTrackers.text.toString())
        // The identifier cannot be changed once a project exists.
        assertFalse(form.inputIdentifier.isEnabled)
        val name = "Renamed ${System.nanoTime()}"
        form.inputName.setText(name)

        form.inputTrackers.performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }
        // Position 0 is Bug, already checked; clicking position 1 checks Feature too.
        assertTrue(dialog.listView.isItemChecked(0))
        dialog.listView.performItemClick(dialog.listView, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Awaited, since the field updates after the dialog's positive button.
        waitUntil { form.inputTrackers.text.toString() == "Bug, Feature, " }
        form.btnProjectCreate.performClick()

        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val json = serverJson("GET", "/projects/${project.second}.json?include=trackers")
        assertTrue(json, json.contains("\"name\":\"$name\""))
        // The trackers array must be exactly Bug and Feature.
        assertTrue(json, json.contains("\"trackers\":[{\"id\":1,\"name\":\"Bug\"},{\"id\":2,\"name\":\"Feature\"}]"))
    }

    @Test
    fun anEmptyNameIsRefusedAndATooLongOneIsRefusedByTheServer() {
        val (activity, form, _) = open()
        form.inputName.setText("")
        form.btnProjectCreate.performClick()
        assertEquals(activity.getString(R.string.project_invalid_name), ShadowToast.getTextOfLatestToast())

        form.inputName.setText("N".repeat(300))
        form.btnProjectCreate.performClick()
        // Waits for a toast other than the app's own, which can only come from the server's reply.
        waitUntil { ShadowToast.getTextOfLatestToast() != activity.getString(R.string.project_invalid_name) }
        assertEquals("Name is too long (maximum is 255 characters)", ShadowToast.getTextOfLatestToast())
        // The screen stays open after the server refuses.
        assertFalse(activity.isFinishing)
    }
}
