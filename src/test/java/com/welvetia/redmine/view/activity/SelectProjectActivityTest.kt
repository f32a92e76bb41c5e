/*
 * Robolectric tests of the project picker, covering search through its MaterialSearchView, picking
 * a subproject from the results, and the toolbar's up arrow while a search is open. The search
 * helper signs in, launches the picker, opens the search from the menu and submits a query as the
 * keyboard's search action. Each test then works on the activity and list that the helper returns.
 * A pick must finish the activity with RESULT_OK and the project's id, identifier and name as
 * string extras.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.projectId
import com.welvetia.redmine.view.row
import com.welvetia.redmine.view.tapMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectProjectActivityTest {

    /** The picker as the other screens open it, with its search bar open and [query] submitted. */
    private fun search(query: String): Pair<SelectProjectActivity, RecyclerView> {
        Server.signIn()
        val picker = launch<SelectProjectActivity>(SelectProjectActivity.createIntent(RuntimeEnvironment.getApplication())).get()
        val list = picker.findViewById<RecyclerView>(R.id.recycler_view)
        row(list, "Mobile App")
        tapMenu(picker, R.id.action_search)
        val search = picker.findViewById<MaterialSearchView>(R.id.search_view)
        assertTrue(search.isSearchOpen)
        // The search view's focused child is taken as its text field. The cast fails the test if
        // focus is on anything other than an EditText.
        val input = search.findFocus() as EditText
        input.setText(query)
        // Setting the text does not submit it. The editor action with IME_ACTION_SEARCH runs the
        // submit path the way a keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        return picker to list
    }

    @Test
    fun aSubprojectFoundByTheSearchIsPicked() {
        val (picker, list) = search("Backend")
        // Waiting until the parent project is gone shows that the list now holds search results
        // rather than the first tree, before any row is clicked.
        waitUntil { !texts(list).contains("Mobile App") }

        row(list, "Mobile Backend").performClick()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        // The id extra is a string, so projectId's value is converted with toString before the
        // comparison.
        assertEquals(projectId("mobile-backend").toString(), result.getStringExtra("bundle_project_id"))
        assertEquals("mobile-backend", result.getStringExtra("bundle_project_identifier"))
        assertEquals("Mobile Backend", result.getStringExtra("bundle_project_name"))
    }

    @Test
    fun theUpArrowFirstClosesAnOpenSearch() {
        val (picker, _) = search("Mo")
        tapMenu(picker, R.id.action_search)
        val toolbar = picker.findViewById<Toolbar>(R.id.toolbar)
        // The up arrow has no id here. It is found as the toolbar's ImageButton child whose
        // drawable is the navigation icon, and first throws if no child matches.
        toolbar.children.first { it is ImageButton && it.drawable == toolbar.navigationIcon }.performClick()
        assertFalse(picker.findViewById<MaterialSearchView>(R.id.search_view).isSearchOpen)
        // The activity must still be open: the first press of the up arrow only closes the search.
        assertFalse(picker.isFinishing)
    }
}
