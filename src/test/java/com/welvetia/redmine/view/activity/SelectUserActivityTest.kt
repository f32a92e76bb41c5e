/*
 * Robolectric tests of the member picker for the Mobile App project, in both multiple and single
 * mode. The open helper signs in and launches the picker with the project id, the ids already
 * chosen and the mode. Tests tap rows by member name and read the activity's result. Expected ids
 * are taken from the server's principals JSON, so the assertions follow whatever ids the server
 * assigned.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.projectId
import com.welvetia.redmine.view.row
import com.welvetia.redmine.view.serverJson
import com.welvetia.redmine.view.tapMenu
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectUserActivityTest {

    /**
     * Finds the id by matching the raw JSON text. This depends on the id, name and login keys
     * appearing in that order with no spaces, and the non-null assertion fails the test if the
     * login is missing. For text holding "id":7,"name":"Dev Tester","login":"dev", userId("dev")
     * gives "7".
     */
    private fun userId(login: String) =
        Regex("\"id\":(\\d+),\"name\":\"[^\"]*\",\"login\":\"$login\"").find(serverJson("GET", "/principals.json?project_id=mobile-app"))!!.groupValues[1]

    /** The member picker of Mobile App, opened as the issue screens open it. */
    private fun open(ids: Array<String>, multiple: Boolean): Pair<SelectUserActivity, RecyclerView> {
        Server.signIn()
        val picker = launch<SelectUserActivity>(SelectUserActivity.createIntent(RuntimeEnvironment.getApplication(), projectId("mobile-app").toString(), ids, multiple)).get()
        return picker to picker.findViewById(R.id.recycler_view)
    }

    @Test
    fun twoMembersArePickedAndConfirmed() {
        val (picker, list) = open(arrayOf(), true)
        row(list, "Anna Second").performClick()
        row(list, "Dev Tester").performClick()
        // In multiple mode a tap only toggles a member. The confirm action is what ends the picker
        // with both members chosen.
        tapMenu(picker, R.id.action_confirm)

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        // Ids and names come back as parallel string arrays: the same index in bundle_ids and
        // bundle_names refers to the same member.
        assertArrayEquals(arrayOf(userId("anna"), userId("dev")), result.getStringArrayExtra("bundle_ids"))
        assertArrayEquals(arrayOf("Anna Second", "Dev Tester"), result.getStringArrayExtra("bundle_names"))
    }

    @Test
    fun typingANameNarrowsTheMembers() {
        val (picker, list) = open(arrayOf(), true)
        // Finding Dev Tester first shows that the member is listed before any filtering, so its
        // later absence comes from the typed text.
        row(list, "Dev Tester")
        // Only the text is set and no submit action is sent, so the filter must follow the field's
        // text as it changes.
        picker.findViewById<EditText>(R.id.input_search).setText("Anna")
        waitUntil { !texts(list).contains("Dev Tester") }
        assertTrue(texts(list).contains("Anna Second"))
    }

    @Test
    fun inSingleModeThePickReplacesTheOneGiven() {
        // Dev is passed in as the current pick. In single mode a tap finishes the picker at once
        // without a confirm, and the result holds only Anna.
        val (picker, list) = open(arrayOf(userId("dev")), false)
        row(list, "Anna Second").performClick()

        assertTrue(picker.isFinishing)
        assertArrayEquals(arrayOf(userId("anna")), shadowOf(picker).resultIntent.getStringArrayExtra("bundle_ids"))
    }
}
