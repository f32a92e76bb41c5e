/*
 * Tests the issue-detail screen end to end against a shared Redmine test server.
 * IssueDetailSupport seeds and reads issues through the REST API directly, waits until an opened
 * issue is fully shown, finds list rows by their text, and runs child screens started for a result
 * before feeding their result back. Every screen a test opens is recorded so that closeAll, run
 * before and after each test, can destroy them and clear the event bus. Each test checks a user
 * action both on the screen and in the server's copy of the issue.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueDetailSupport.Rest
import com.welvetia.redmine.view.activity.IssueDetailSupport.clickRow
import com.welvetia.redmine.view.activity.IssueDetailSupport.objects
import com.welvetia.redmine.view.activity.IssueDetailSupport.open
import com.welvetia.redmine.view.activity.IssueDetailSupport.openIssue
import com.welvetia.redmine.view.activity.IssueDetailSupport.rowWith
import com.welvetia.redmine.view.activity.IssueDetailSupport.screenTexts
import com.welvetia.redmine.view.activity.IssueDetailSupport.throughChild
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.junit.After
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Helpers of the issue-detail tests. */
object IssueDetailSupport {
    /** The server's REST API as the tests seed and read it (not through the app). */
    object Rest {
        /**
         * The long read timeout gives the shared server room to answer while it is busy.
         */
        private val client = OkHttpClient.Builder().readTimeout(Duration.ofMinutes(1)).build()

        /**
         * Sends one request with the test API key and returns the parsed JSON body, or null for a
         * blank body; any failure other than a retried 500 fails the test through assertTrue.
         */
        fun call(method: String, path: String, json: String? = null, bytes: ByteArray? = null): JSONObject? {
            // A JSON body takes precedence over bytes. GET and DELETE send no body, and any other
            // method without one sends an empty body, because OkHttp refuses a POST or PUT without
            // a body.
            val body = json?.toRequestBody("application/json".toMediaType())
                ?: bytes?.toRequestBody("application/octet-stream".toMediaType())
                ?: if (method == "GET" || method == "DELETE") null else "".toRequestBody()
            val request = Request.Builder().url("${Server.url}/$path").header("X-Redmine-API-Key", Server.API_KEY)
                .method(method, body).build()
            // The shared server's database is sometimes busy with the other tests' writes (answer 500): ask again.
            repeat(3) { attempt ->
                client.newCall(request).execute().use {
                    // The body is read before the status is checked, so a failing assertion can
                    // include the server's answer; use closes the response on every path.
                    val text = it.body!!.string()
                    // A 500 on attempt 0 or 1 leaves only the use block, so the loop sleeps 500 ms
                    // and tries again. On attempt 2 a 500 reaches assertTrue and fails, so there
                    // are three tries at most.
                    if (it.code == 500 && attempt < 2) return@use
                    assertTrue("$method $path: ${it.code} $text", it.isSuccessful)
                    return if (text.isBlank()) null else JSONObject(text)
                }
                Thread.sleep(500)
            }
            // Each path of the third attempt returns or throws, so this is not reached; it gives
            // the function an ending after the loop.
            throw AssertionError("unreachable")
        }

        /** A new issue of the project mobile-app with a unique subject; its id. */
        fun newIssue(subject: String = unique("Issue"), attrs: JSONObject = JSONObject()): String {
            // The project's numeric id is looked up by its identifier each time an issue is
            // created.
            val project = call("GET", "projects/mobile-app.json")!!.getJSONObject("project").getInt("id")
            // put changes the given attrs object in place and returns it, so a caller's object
            // gains project_id and subject; the default argument is a new object on each call.
            val issue = attrs.put("project_id", project).put("subject", subject)
            return call("POST", "issues.json", JSONObject().put("issue", issue).toString())!!
                .getJSONObject("issue").getInt("id").toString()
        }

        fun update(id: String, attrs: JSONObject) {
            // A successful update answers with an empty body, so the null from call is ignored.
            call("PUT", "issues/$id.json", JSONObject().put("issue", attrs).toString())
        }

        /** Uploads each file to uploads.json, in order, and attaches it to the issue. */
        fun attach(id: String, vararg files: Pair<String, ByteArray>) = files.forEach { (name, bytes) ->
            val token = call("POST", "uploads.json?filename=$name", bytes = bytes)!!.getJSONObject("upload").getString("token")
            // Each file takes two requests: the upload gives a token, and the update with that
            // token attaches the file under its name.
            update(id, JSONObject().put("uploads", JSONArray().put(JSONObject().put("token", token).put("filename", name))))
        }

        fun issue(id: String): JSONObject =
            call("GET", "issues/$id.json?include=journals,attachments,relations,watchers,children")!!.getJSONObject("issue")

        /**
         * status_id=* includes closed issues. The subject filter is URL-encoded only for spaces,
         * and up to 100 results are filtered for an exact subject; first throws when none matches.
         */
        fun idOf(subject: String): String = call("GET", "issues.json?status_id=*&subject=${subject.replace(" ", "+")}&limit=100")!!
            .getJSONArray("issues").objects().first { it.getString("subject") == subject }.getInt("id").toString()

        /**
         * The nanoTime suffix keeps subjects distinct between tests that share the server.
         */
        fun unique(prefix: String) = "$prefix ${System.nanoTime()}"
    }

    /** A 1×1 PNG. */
    val png: ByteArray = java.util.Base64.getDecoder()
        .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

    /**
     * Lets the tests use list operations such as first, map and single on a JSONArray.
     */
    fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    /** Signs in, then opens the issue as its callers do (IssueDetailActivity.start with the issue id). */
    fun openIssue(id: String): IssueDetailActivity {
        // Signing in first gives the screen an account to load the issue with.
        Server.signIn()
        val activity = open<IssueDetailActivity>(IssueDetailActivity.createIntent(RuntimeEnvironment.getApplication(), id))
        val subject = Rest.issue(id).getString("subject")
        try {
            // Ready means the subject is on screen, the detail list has at least one row, and the
            // refresh indicator has stopped.
            waitUntil { screenTexts(activity).contains(subject) && detailList(activity).childCount > 0 && !refreshing(activity) }
        } catch (e: AssertionError) {
            // Rethrows with the screen's texts and the latest toast, so a failure shows what the
            // screen showed instead.
            throw AssertionError("issue $id not shown: ${screenTexts(activity)}, toast ${ShadowToast.getTextOfLatestToast()}", e)
        }
        return activity
    }

    /**
     * The issue's detail rows live in this RecyclerView; the wait in openIssue counts its
     * children.
     */
    fun detailList(activity: Activity): RecyclerView = activity.findViewById(R.id.recycler_view)

    fun refreshing(activity: Activity) = activity.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing

    /** The row of a list under [root] that shows [text]. */
    fun rowWith(root: View, text: String): View {
        // Searches depth-first and skips any subtree that is not visible, so hidden rows or labels
        // never match; any TextView subclass whose text contains the given text is accepted.
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString().contains(text) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(root) ?: throw AssertionError("no row shows $text in ${texts(root)}")
        // Climbs from the matching text to the direct child of the RecyclerView, the row that
        // takes the click. The match must lie inside a RecyclerView; otherwise the climb reaches a
        // parent that is not a View and the cast throws.
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    /** Taps the row showing [text] in the list of a dialog (dialog windows are not laid out by themselves). */
    fun clickRow(list: RecyclerView, text: String) {
        // Measuring with zero, the unspecified mode, and laying out at 1000 by 4000 pixels makes
        // the list bind its rows, so they exist as children to search.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        rowWith(list, text).performClick()
        // Runs the work the click posts to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun screenTexts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Opens the screen [parent] started for a result, lets [work] use it until it finishes, then hands its result
     * back to [parent], as the system does.
     */
    fun <A : Activity> throughChild(parent: Activity, work: (A) -> Unit): A {
        // Takes the intent of the screen the parent started for a result; fails when the parent
        // started none.
        val started = shadowOf(parent).nextStartedActivityForResult ?: throw AssertionError("nothing started for a result")
        val child = open<A>(started.intent)
        // work drives the child, normally ending with an action that finishes it.
        work(child)
        // The result is the one set when the screen finished, as a device delivers it.
        fun result() = if (child.isFinishing) shadowOf(child).resultCode to shadowOf(child).resultIntent else null
        // If the child has not finished yet, waitFor is given the same check until it has; the
        // code and intent are those the child had set when it finished.
        val (code, data) = result() ?: waitFor { result() }
        // Delivers the result to the parent as the system does when a child finishes.
        shadowOf(parent).receiveResult(started.intent, code, data)
        return child
    }

    /**
     * Shared by all tests, since this is an object; open adds to it and closeAll empties it.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Re-creates the screen opened last from its saved state, as the system does when the device rotates. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> recreateLast(): A = (opened.last() as ActivityController<A>).recreate().get()

    /** Starts the screen [intent] names, as the system does; [closeAll] closes it after the test. */
    fun <A : Activity> open(intent: Intent): A = launch<A>(intent).also { opened += it }.get()

    /**
     * Stops the screens the test opened, and takes off the app's event bus whatever screens of earlier test
     * classes left on it (each would act on an event, e.g. delete an attachment once more).
     */
    fun closeAll() {
        // Screens are destroyed newest first; runCatching lets one that cannot be paused, stopped
        // or destroyed not stop the others.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // Reads EventBus's private subscriber map by reflection. The keys are copied to a list
        // before unregistering, since unregistering changes that map.
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
            .keys.toList().forEach { bus.unregister(it) }
    }
}

/**
 * Each test seeds its own uniquely named issues on the shared server, opens the issue's screen,
 * performs one action and checks both the screen and the server's copy.
 */
@RunWith(RobolectricTestRunner::class)
class IssueDetailActivityTest {

    /**
     * Running before and after each test clears screens and event-bus subscribers left by earlier
     * tests or test classes, whatever order they ran in.
     */
    @Before @After
    fun close() = IssueDetailSupport.closeAll()

    /**
     * Seeds an issue with an assignee, a description, a version, a custom field value, a relation,
     * a note and an attachment, then opens it by tapping its row on the main list.
     */
    @Test
    fun tappingAnIssueOnTheMainScreenShowsItsDetail() {
        val related = Rest.unique("Related")
        val relatedId = Rest.newIssue(related)
        val device = Rest.call("GET", "custom_fields.json")!!.getJSONArray("custom_fields").objects().first { it.getString("name") == "Device" }
        val version = Rest.call("GET", "projects/mobile-app/versions.json")!!.getJSONArray("versions").objects().first { it.getString("name") == "1.0" }
        val subject = Rest.unique("Viewed")
        val id = Rest.newIssue(subject, JSONObject().put("assigned_to_id", "me").put("description", "Seen on the second launch.")
            .put("fixed_version_id", version.getInt("id"))
            .put("custom_fields", JSONArray().put(JSONObject().put("id", device.getInt("id")).put("value", "Tablet"))))
        Rest.call("POST", "issues/$id/relations.json", JSONObject().put("relation", JSONObject().put("issue_to_id", relatedId).put("relation_type", "relates")).toString())
        Rest.update(id, JSONObject().put("notes", "Reproduced twice."))
        Rest.attach(id, "crash.log" to "FATAL".toByteArray())

        val main = open<MainActivity>(Server.signIn())
        com.welvetia.redmine.view.row(waitFor { main.findViewById<RecyclerView?>(R.id.recycler_view) }, subject).performClick()
        // The detail screen is opened with the intent the main screen started, as a tap on a
        // device would.
        val detail = open<IssueDetailActivity>(shadowOf(main).nextStartedActivity)

        // The related issue's line is waited for first; the remaining texts are then checked
        // against one snapshot.
        waitUntil { screenTexts(detail).contains("#$relatedId $related") }
        val shown = screenTexts(detail)
        listOf(subject, "Mobile App", "Seen on the second launch.", "Device: Tablet", "1.0", "Dev Tester", "Reproduced twice.", "crash.log")
            .forEach { assertTrue(shown.toString(), shown.contains(it)) }
    }

    @Test
    fun openInBrowserOpensTheIssuePageWithTheKey() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        shadowOf(detail).clickMenuItem(R.id.action_open_web)
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The page address carries the API key as a query parameter.
        assertEquals("${Server.url}/issues/$id?key=${Server.API_KEY}", intent.dataString)
    }

    @Test
    fun pinningPutsAShortcutToTheIssueOnTheHomeScreen() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        // The launcher's permission is granted at install on a device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT")
        shadowOf(detail).clickMenuItem(R.id.action_add_to_home_screen)
        // single fails unless exactly one pinned shortcut has this issue's id.
        val shortcut = detail.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single { it.id == "issue_$id" }
        assertEquals(Rest.issue(id).getString("subject"), shortcut.shortLabel)
        assertEquals(id, shortcut.intent!!.getStringExtra("bundle_issue_id"))
        assertEquals(IssueDetailActivity::class.java.name, shortcut.intent!!.component!!.className)
    }

    @Test
    fun aCommentAppearsInTheJournalsAndOnTheScreen() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        val note = Rest.unique("Checked on a tablet")
        shadowOf(detail).clickMenuItem(R.id.action_add_comment)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.input_comment).setText(note)
        sheet.findViewById<View>(R.id.tv_add_comment).performClick()

        waitUntil { screenTexts(detail).contains(note) }
        // The journals must hold exactly the one new note.
        assertEquals(listOf(note), Rest.issue(id).getJSONArray("journals").objects().map { it.getString("notes") })
    }

    @Test
    fun anEmptyCommentSendsNothing() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        shadowOf(detail).clickMenuItem(R.id.action_add_comment)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.input_comment).setText("   ")
        sheet.findViewById<View>(R.id.tv_add_comment).performClick()

        // A blank comment closes the sheet without starting a refresh; two idle seconds later the
        // server still has no journal.
        assertFalse(sheet.isShowing)
        assertFalse(IssueDetailSupport.refreshing(detail))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, Rest.issue(id).getJSONArray("journals").length())
    }

    @Test
    fun aRelationToAnotherIssueIsAdded() {
        val target = Rest.unique("Relation target")
        val targetId = Rest.newIssue(target)
        val id = Rest.newIssue()
        val detail = openIssue(id)

        detail.findViewById<View>(R.id.action_add_relation).performClick()
        // The relation form is run as a child of the detail screen, and the issue picker as a
        // child of the form, each handing its result back in turn.
        throughChild<IssueRelationCreateActivity>(detail) { form ->
            waitUntil { form.supportActionBar?.subtitle != null }
            form.findViewById<View>(R.id.input_relation).performClick()
            // The relation type list lives in a dialog, so clickRow lays it out before tapping the
            // row.
            clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), form.getString(R.string.issue_relation_blocks))
            form.findViewById<View>(R.id.input_issue).performClick()
            throughChild<SelectIssueActivity>(form) { picker ->
                waitUntil { screenTexts(picker).contains(target) }
                rowWith(picker.window.decorView, target).performClick()
            }
            waitUntil { form.findViewById<TextView>(R.id.input_issue).text.toString() == target }
            form.findViewById<View>(R.id.btn_save).performClick()
        }
        // The row text starts with the target's number and subject and may carry more after them.
        waitUntil { screenTexts(detail).any { it.startsWith("#$targetId $target") } }
        val relation = Rest.issue(id).getJSONArray("relations").objects().single()
        assertEquals("blocks", relation.getString("relation_type"))
        assertEquals(targetId, relation.getInt("issue_to_id").toString())
    }

    @Test
    fun aRelationIsRemovedAfterConfirming() {
        val target = Rest.unique("Related")
        val targetId = Rest.newIssue(target)
        val id = Rest.newIssue()
        Rest.call("POST", "issues/$id/relations.json", JSONObject().put("relation", JSONObject().put("issue_to_id", targetId).put("relation_type", "relates")).toString())
        val detail = openIssue(id)
        waitUntil { screenTexts(detail).contains("#$targetId $target") }

        rowWith(detail.window.decorView, "#$targetId $target").findViewById<View>(R.id.btn_relation_remove).performClick()
        // button1 is the platform id of a dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitUntil { !screenTexts(detail).contains("#$targetId $target") }
        // An issue without relations may omit the array, so a missing array counts as 0.
        assertEquals(0, (Rest.issue(id).optJSONArray("relations")?.length() ?: 0))
    }

    @Test
    fun aRelationToAMissingIssueIsRefusedAndNothingIsCreated() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        detail.findViewById<View>(R.id.action_add_relation).performClick()
        val form = open<IssueRelationCreateActivity>(shadowOf(detail).nextStartedActivityForResult.intent)
        waitUntil { form.supportActionBar?.subtitle != null }

        // Saving before an issue is picked asks for a relation to no issue (not to the issue itself).
        form.findViewById<View>(R.id.btn_save).performClick()
        // The message is compared as this literal English text.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Related issue cannot be blank" }
        ShadowToast.reset()

        // An issue that is gone by the time it is picked.
        form.findViewById<View>(R.id.input_issue).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        // Hands the form a picked id for which the server has no issue, without running the
        // picker.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putExtra("bundle_issue_id", "999999"))
        waitUntil { ShadowToast.getTextOfLatestToast() == form.getString(R.string.error_not_found) }
        ShadowToast.reset()
        form.findViewById<View>(R.id.btn_save).performClick()
        // The form does not keep the missing issue, so saving is still refused.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Related issue cannot be blank" }

        assertFalse(form.isFinishing)
        assertEquals(0, (Rest.issue(id).optJSONArray("relations")?.length() ?: 0))
    }

    @Test
    fun aWatcherPickedInTheWatchersScreenIsShownAndSaved() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        detail.findViewById<View>(R.id.action_add_coworker).performClick()
        throughChild<CoworkersActivity>(detail) { watchers ->
            waitUntil { screenTexts(watchers).contains("Anna Second") }
            rowWith(watchers.window.decorView, "Anna Second").performClick()
            // A tapped watcher is saved on the server before the screen is confirmed.
            waitUntil { Rest.issue(id).getJSONArray("watchers").objects().any { it.getString("name") == "Anna Second" } }
            shadowOf(watchers).clickMenuItem(R.id.action_confirm)
        }
        waitUntil { screenTexts(detail).contains("Anna Second") }
    }

    @Test
    fun favouriteIsAddedThenRemoved() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        val badge = detail.findViewById<View>(R.id.favorite)
        assertEquals(View.GONE, badge.visibility)

        detail.findViewById<View>(R.id.action_favorite).performClick()
        waitUntil { badge.visibility == View.VISIBLE }
        assertTrue(Rest.issue(id).getBoolean("is_favorited"))

        detail.findViewById<View>(R.id.action_favorite).performClick()
        waitUntil { badge.visibility == View.GONE }
        assertFalse(Rest.issue(id).getBoolean("is_favorited"))
    }

    @Test
    fun aTagTypedInTheTagsScreenIsSetOnTheIssue() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        // Spaces become hyphens, so the tag is one word.
        val tag = Rest.unique("tag").replace(" ", "-")
        detail.findViewById<View>(R.id.action_tags).performClick()
        throughChild<TagsActivity>(detail) { tags ->
            waitUntil { !IssueDetailSupport.refreshing(tags) }
            tags.findViewById<EditText>(R.id.input_search).setText(tag)
            // The end icon of the search field's text input layout adds the typed tag.
            tags.findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
            // android.R.id.home is the up button, which finishes the tags screen.
            shadowOf(tags).clickMenuItem(android.R.id.home)
        }
        waitUntil { screenTexts(detail).contains(tag) }
        assertEquals(listOf(tag), Rest.issue(id).getJSONArray("tags").let { t -> (0 until t.length()).map { t.getString(it) } })
    }

    @Test
    fun historyListsTheChangesOfTheIssue() {
        val id = Rest.newIssue()
        val note = Rest.unique("Started on it")
        // The status change and the note are made in one update, so the history should show both.
        Rest.update(id, JSONObject().put("status_id", 2).put("notes", note))
        val detail = openIssue(id)
        waitUntil { shadowOf(detail).optionsMenu.findItem(R.id.action_history).isVisible }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as a device: only registered screens start
        shadowOf(detail).clickMenuItem(R.id.action_history)
        val history = open<IssueHistoryChangeActivity>(shadowOf(detail).nextStartedActivity)
        waitUntil { screenTexts(history).contains(note) }
        assertTrue(screenTexts(history).toString(), screenTexts(history).any { it.contains("from New to In Progress") })
    }

    @Test
    fun subIssuesAreListedAndOpen() {
        val child = Rest.unique("Child")
        val parentId = Rest.newIssue()
        val childId = Rest.newIssue(child, JSONObject().put("parent_issue_id", parentId))
        val detail = openIssue(parentId)
        waitUntil { shadowOf(detail).optionsMenu.findItem(R.id.action_sub_issue).isVisible }
        shadowOf(detail).clickMenuItem(R.id.action_sub_issue)
        val list = open<SubIssueActivity>(shadowOf(detail).nextStartedActivity)
        waitUntil { screenTexts(list).contains(child) }
        rowWith(list.window.decorView, child).performClick()
        // Tapping the sub-issue row opens it by its id.
        assertEquals(childId, shadowOf(list).nextStartedActivity.getStringExtra("bundle_issue_id"))
    }

    @Test
    fun aSubIssueIsCreatedUnderTheIssue() {
        val parentId = Rest.newIssue()
        val detail = openIssue(parentId)
        detail.findViewById<View>(R.id.action_add_subtask).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult.intent
        val form = open<IssueEditActivity>(request)
        val parentSubject = Rest.issue(parentId).getString("subject")
        waitUntil { form.supportActionBar?.subtitle == parentSubject }
        val subject = Rest.unique("Sub-issue")
        form.findViewById<EditText>(R.id.input_subject).setText(subject)
        form.findViewById<View>(R.id.btn_issue_create).performClick()
        // waitFor is handed null until the form starts the detail screen; other started screens
        // are ignored.
        val opened = waitFor { shadowOf(form).nextStartedActivity?.takeIf { it.component?.className == IssueDetailActivity::class.java.name } }
        val created = Rest.issue(opened.getStringExtra("bundle_issue_id")!!)
        assertEquals(subject, created.getString("subject"))
        assertEquals(parentId, created.getJSONObject("parent").getInt("id").toString())
        waitUntil { form.isFinishing }
        // Feeding the form's result back is what makes the detail screen show the sub-issue
        // action.
        shadowOf(detail).receiveResult(request, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitUntil { shadowOf(detail).optionsMenu.findItem(R.id.action_sub_issue).isVisible }
    }

    @Test
    fun loggedTimeIsSavedOnTheIssueAndShown() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        detail.findViewById<View>(R.id.action_add_time).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The format is switched first, so the hours field takes a decimal value such as 0.5.
        sheet.findViewById<View>(R.id.btn_change_format).performClick()
        sheet.findViewById<EditText>(R.id.input_spent_hour).setText("0.5")
        // Saving waits until the activity spinner has entries, since the time entry needs an
        // activity.
        waitUntil { sheet.findViewById<android.widget.Spinner>(R.id.sp_activities).count > 0 }
        sheet.findViewById<View>(R.id.tv_add_time_add).performClick()
        // Half an hour shows with two decimals, as "0.50"; the server stores 0.5, checked to
        // within 0.001.
        waitUntil { screenTexts(detail).contains("0.50") }
        assertEquals(0.5, Rest.issue(id).getDouble("spent_hours"), 0.001)
    }

    @Test
    fun startTimerOpensTheTimerForTheIssue() {
        val id = Rest.newIssue()
        val detail = openIssue(id)
        detail.findViewById<View>(R.id.action_start_task).performClick()
        val timer = shadowOf(detail).nextStartedActivity
        assertEquals(TimerDetailActivity::class.java.name, timer.component!!.className)
        assertEquals(id, timer.getStringExtra("bundle_issue_id"))
        assertEquals("Mobile App", timer.getStringExtra("bundle_project_name"))
    }

    @Test
    fun infoRowsOpenTheVersionTheAssigneesTimeAndTheProject() {
        val version = Rest.call("GET", "projects/mobile-app/versions.json")!!.getJSONArray("versions").objects().first { it.getString("name") == "1.0" }
        // Takes the first user the name search returns.
        val anna = Rest.call("GET", "users.json?name=anna")!!.getJSONArray("users").getJSONObject(0).getInt("id")
        val id = Rest.newIssue(attrs = JSONObject().put("fixed_version_id", version.getInt("id")).put("assigned_to_id", anna))
        val detail = openIssue(id)

        // Each info row starts a screen; the test checks the id or name extra that screen gets.
        detail.findViewById<View>(R.id.tv_version).performClick()
        assertEquals(version.getInt("id").toString(), shadowOf(detail).nextStartedActivity.getStringExtra("bundle_issue_version_id"))
        detail.findViewById<View>(R.id.tv_assign).performClick()
        shadowOf(detail).nextStartedActivity.let {
            assertEquals(TimeEntriesActivity::class.java.name, it.component!!.className)
            assertEquals("Anna Second", it.getStringExtra("bundle_user"))
        }
        detail.findViewById<View>(R.id.project).performClick()
        shadowOf(detail).nextStartedActivity.let {
            assertEquals(ProjectDetailActivity::class.java.name, it.component!!.className)
            assertEquals(Rest.issue(id).getJSONObject("project").getInt("id").toString(), it.getStringExtra("bundle_project_id"))
        }
    }
}
