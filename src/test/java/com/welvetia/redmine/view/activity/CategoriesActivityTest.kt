/*
 * Tests a project's issue category list and its create / edit form against the test server, under
 * Robolectric. The list is launched straight from CategoriesActivity.createIntent, either to
 * manage categories or to pick one. The form is launched from the intent the list started for a
 * result, and save hands the form's result back to the list by hand. Categories are made and
 * checked on the server through rest.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.app
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.clickRow
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.pick
import com.welvetia.redmine.view.activity.IssueEditActivityTest.Companion.rest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A project's issue categories (CategoriesActivity, CreateCategoryActivity). Nothing in the app opens the list: it is
 * opened with its own intent, as managing list or as the picker the issue form names.
 */
@RunWith(RobolectricTestRunner::class)
class CategoriesActivityTest {

    /**
     * Taken once per test instance; names carry it so categories left by other runs do not match.
     */
    private val tag = System.nanoTime().toString()
    /**
     * The mobile-app project's id as a string, read from the server when the test instance is
     * built; every call below uses it.
     */
    private val project = rest("projects/mobile-app.json").getJSONObject("project").getString("id")

    @Test
    fun createsACategoryWithADefaultAssigneeAndEditsIt() {
        val categories = open(selecting = false)
        categories.findViewById<View>(R.id.action_add).performClick()
        val create = form(categories)
        create.findViewById<View>(R.id.btn_create).performClick()
        // Saving with an empty name fails on the form itself, with the invalid value error on the
        // name field.
        assertEquals(create.getString(R.string.error_invalid_value), create.findViewById<EditText>(R.id.input_category).error?.toString())
        create.findViewById<EditText>(R.id.input_category).setText("Category $tag")
        create.findViewById<View>(R.id.input_assign_to).performClick()
        pick(create, "Anna Second")
        save(categories, create)
        val created = row(categories, "Category $tag")
        assertTrue("Anna Second" in texts(created))

        // The edit form opens filled in with the saved assignee.
        created.findViewById<View>(R.id.img_edit).performClick()
        val edit = form(categories)
        assertEquals("Anna Second", edit.findViewById<EditText>(R.id.input_assign_to).text.toString())
        edit.findViewById<EditText>(R.id.input_category).setText("Renamed $tag")
        save(categories, edit)

        row(categories, "Renamed $tag")
        // The server holds the renamed category with anna still its default assignee.
        val saved = category("Renamed $tag")!!
        assertEquals("Anna Second", saved.getJSONObject("assigned_to").getString("name"))
    }

    @Test
    fun deletesACategoryFromTheList() {
        // Made on the server directly, so the test covers only the deletion.
        rest("projects/$project/issue_categories.json", "POST", """{"issue_category": {"name": "Doomed $tag"}}""")
        val categories = open(selecting = false)

        row(categories, "Doomed $tag").findViewById<View>(R.id.img_delete).performClick()

        // The row leaves the list after the delete, and the server then has no category of that
        // name.
        waitUntil { "Doomed $tag" !in texts(categories.window.decorView) }
        assertNull(category("Doomed $tag"))
    }

    @Test
    fun pickingACategoryReturnsItsNameAndId() {
        val id = rest("projects/$project/issue_categories.json", "POST", """{"issue_category": {"name": "Picked $tag"}}""")
            .getJSONObject("issue_category").getString("id")
        val categories = open(selecting = true)

        clickRow(categories.findViewById(R.id.recycler_view), "Picked $tag")

        // When picking, a row click finishes the list with the category's name and id as its
        // result.
        assertTrue(categories.isFinishing)
        assertEquals("Picked $tag", shadowOf(categories).resultIntent.getStringExtra("bundle_category"))
        assertEquals(id, shadowOf(categories).resultIntent.getStringExtra("bundle_category_id"))
    }

    @Test
    fun aNameTakenAlreadyShowsTheServersErrorAndStaysOnTheForm() {
        val categories = open(selecting = false)
        categories.findViewById<View>(R.id.action_add).performClick()
        val create = form(categories)
        // A name the project's categories already use, so the server refuses it.
        create.findViewById<EditText>(R.id.input_category).setText("UI")

        create.findViewById<View>(R.id.btn_create).performClick()

        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("already been taken") == true }
        // The form stays open after the refused save.
        assertTrue(!create.isFinishing)
    }

    private fun open(selecting: Boolean): CategoriesActivity {
        Server.signIn()
        // The result of signIn is dropped; the list's intent comes from createIntent with the
        // project id and mode.
        return launch<CategoriesActivity>(CategoriesActivity.createIntent(app(), project, selecting)).get()
    }

    /**
     * Peeked, so the started intent stays queued and save can later take it and deliver the result
     * for it.
     */
    private fun form(categories: Activity): CreateCategoryActivity =
        launch<CreateCategoryActivity>(shadowOf(categories).peekNextStartedActivityForResult().intent).get()

    /** Saves the form and hands its result to the list, as the system would. */
    private fun save(categories: Activity, form: Activity) {
        form.findViewById<View>(R.id.btn_create).performClick()
        // The form finishes after the server answers; only then are its result code and intent
        // set.
        waitUntil { form.isFinishing }
        val started = shadowOf(categories).nextStartedActivityForResult
        // receiveResult delivers the form's result to the list for the intent it started, as
        // onActivityResult would.
        shadowOf(categories).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
    }

    /**
     * The shared row helper waits up to 60 s, scrolling by half a screen or back to the top, until
     * the name appears.
     */
    private fun row(categories: Activity, name: String): View =
        com.welvetia.redmine.view.row(categories.findViewById(R.id.recycler_view), name)

    private fun category(name: String): JSONObject? {
        val list = rest("projects/$project/issue_categories.json").getJSONArray("issue_categories")
        // null when no category has exactly that name.
        return (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.getString("name") == name }
    }
}
