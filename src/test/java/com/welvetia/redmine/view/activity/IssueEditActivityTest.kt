/*
 * Tests creating and editing issues in IssueEditActivity under Robolectric, against a running
 * server, then reads the stored issue back through the REST API to check each field. The screens
 * are driven as a user would drive them. openCreate and openEdit reach the form, select and date
 * fill rows found by their hint, and save taps the create button and waits for the form to finish.
 * pick launches the list screen that the form started for a result, taps rows in it and hands its
 * result back to the form. Subjects carry System.nanoTime(), so every run works on issues with
 * their own distinct subjects.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.wordpress.aztec.AztecText
import java.net.HttpURLConnection
import java.net.URL

/** Creating and editing issues (IssueEditActivity) against the server. */
@RunWith(RobolectricTestRunner::class)
class IssueEditActivityTest {

    @Test
    fun createsAnIssueWithItsFieldsFromTheIssuesPage() {
        val edit = openCreate()
        val subject = "Created with its fields " + System.nanoTime()
        edit.findViewById<EditText>(R.id.input_subject).setText(subject)
        val description = edit.findViewById<AztecText>(R.id.input_description)
        description.setText("Make it bold")
        // Characters 8 to 12 cover "bold" in "Make it bold", so the first button of the formatting
        // bar wraps only that word, as the later check for <b>bold</b> shows.
        description.setSelection(8, 12)
        (edit.findViewById<ViewGroup>(R.id.html_formatting_bar).getChildAt(0) as Button).performClick()
        select(edit, "Tracker", "Feature")
        select(edit, "Priority", "High")
        select(edit, "Version", "1.0")
        // "Device" is a custom field; its value is read back as the first entry of custom_fields.
        select(edit, "Device", "Tablet")
        input(edit, "Estimated time").setText("2.5")
        // A progress of 3 is stored as a done_ratio of 30, as the assert on done_ratio shows.
        edit.findViewById<SeekBar>(R.id.seek_done_ratio).progress = 3
        edit.findViewById<View>(R.id.input_assign_to).performClick()
        // The assignee is picked with a single tap. The watchers list also needs its confirm menu
        // item before it returns.
        pick(edit, "Anna Second")
        edit.findViewById<View>(R.id.input_watchers).performClick()
        pick(edit, "Anna Second", confirm = true)

        edit.findViewById<View>(R.id.btn_issue_create).performClick()

        // started skips the intents the pickers left behind and waits for the detail screen, whose
        // extra carries the new issue's id.
        val detail = started(edit, IssueDetailActivity::class.java)
        val issue = issue(detail.getStringExtra("bundle_issue_id")!!)
        assertEquals(subject, issue.getString("subject"))
        assertTrue(issue.getString("description"), "Make it <b>bold</b>" in issue.getString("description"))
        assertEquals("Feature", issue.getJSONObject("tracker").getString("name"))
        assertEquals("High", issue.getJSONObject("priority").getString("name"))
        assertEquals("1.0", issue.getJSONObject("fixed_version").getString("name"))
        assertEquals("Tablet", issue.getJSONArray("custom_fields").getJSONObject(0).getString("value"))
        assertEquals(2.5, issue.getDouble("estimated_hours"), 0.0)
        assertEquals(30, issue.getInt("done_ratio"))
        assertEquals("Anna Second", issue.getJSONObject("assigned_to").getString("name"))
        assertEquals("Anna Second", issue.getJSONArray("watchers").getJSONObject(0).getString("name"))
        // The detail screen started by the form must show every value, in its own formats such as
        // "30 %" and "Device: Tablet".
        val shown = launch<IssueDetailActivity>(detail).get()
        val fields = listOf(subject, "Make it bold", "High", "1.0", "2.5", "30 %", "Anna Second", "Device: Tablet")
        waitUntil { texts(shown.window.decorView).containsAll(fields) }
    }

    @Test
    fun theDatePickerSetsTheStartAndDueDates() {
        val edit = openCreate()
        edit.findViewById<EditText>(R.id.input_subject).setText("With dates " + System.nanoTime())
        // Months are zero-based as in the picker: month 0 is January and month 1 is February, so
        // the server stores 2030-01-05 and 2030-02-20.
        date(edit, "Start date", 2030, 0, 5)
        date(edit, "Due date", 2030, 1, 20)

        edit.findViewById<View>(R.id.btn_issue_create).performClick()

        val issue = issue(started(edit, IssueDetailActivity::class.java).getStringExtra("bundle_issue_id")!!)
        assertEquals("2030-01-05", issue.getString("start_date"))
        assertEquals("2030-02-20", issue.getString("due_date"))
    }

    @Test
    fun editsAnIssueFromItsDetailAndTheServerHasTheChange() {
        Server.signIn()
        // The extra JSON member is inserted as it stands, so the issue starts with 4 estimated
        // hours.
        val id = newIssue("To be edited " + System.nanoTime(), """"estimated_hours": 4""")
        val detail = launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), id)).get()
        val (edit, started) = openEdit(detail, "To be edited")
        // The form shows the loaded 4 as "4.0"; waiting for it makes the edits below start from
        // the issue's loaded data.
        waitUntil { input(edit, "Estimated time").text.toString() == "4.0" }
        val subject = "Edited " + System.nanoTime()
        edit.findViewById<EditText>(R.id.input_subject).setText(subject)
        select(edit, "Status", "In Progress")
        select(edit, "Sprint", "Sprint 2")

        edit.findViewById<View>(R.id.btn_issue_create).performClick()

        // The form finishes only after the server has accepted the save.
        waitUntil { edit.isFinishing }
        val issue = issue(id)
        assertEquals(subject, issue.getString("subject"))
        assertEquals("In Progress", issue.getJSONObject("status").getString("name"))
        assertEquals("Sprint 2", issue.getJSONObject("easy_sprint").getString("name"))
        // Estimated time was not touched, so it keeps its value of 4.0.
        assertEquals(4.0, issue.getDouble("estimated_hours"), 0.0)
        // Hands the editor's result back to the detail screen as the system would, after which the
        // detail must show the new subject.
        shadowOf(detail).receiveResult(started, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitUntil { subject in texts(detail.window.decorView) }
    }

    @Test
    fun editingKeepsTheIssuesOwnProjectUntilAnotherIsPicked() {
        Server.signIn()
        // The issue is created in mobile-backend rather than in the default mobile-app project.
        val id = newIssue("In the backend " + System.nanoTime(), project = "mobile-backend")
        // The project's id is fetched so it can be compared with the extra that the assignee
        // picker receives.
        val backend = rest("projects/mobile-backend.json").getJSONObject("project").getString("id")
        val edit = openEdit(launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), id)).get(), "In the backend").first
        waitUntil { edit.findViewById<EditText>(R.id.input_project).text.toString() == "Mobile Backend" }
        edit.findViewById<View>(R.id.input_assign_to).performClick()
        // peek, not next, leaves the started intent in place so that pick() below still finds it.
        assertEquals(backend, shadowOf(edit).peekNextStartedActivityForResult().intent.getStringExtra("bundle_project_id"))
        pick(edit, "Anna Second")
        select(edit, "Status", "In Progress")

        save(edit)

        // Saving without touching the project field keeps the issue in Mobile Backend.
        assertEquals("Mobile Backend", issue(id).getJSONObject("project").getString("name"))
        assertEquals("Anna Second", issue(id).getJSONObject("assigned_to").getString("name"))
        val again = openEdit(launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), id)).get(), "In the backend").first
        waitUntil { again.findViewById<EditText>(R.id.input_project).text.toString() == "Mobile Backend" }
        again.findViewById<View>(R.id.input_project).performClick()
        pick(again, "Mobile App")
        // After Mobile App is picked, the test waits for its Version row before saving.
        waitUntil { input(again, "Version").isShown }
        save(again)
        assertEquals("Mobile App", issue(id).getJSONObject("project").getString("name"))
    }

    @Test
    fun aFilePickedForAnAttachmentFieldIsUploadedToItAndRemovedAgain() {
        Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        Server.signIn()
        val id = newIssue("With a contract " + System.nanoTime(), project = "mobile-backend")
        // contract finds the form row showing "Contract", polling until that row is laid out.
        // contractValue reads the "Contract" custom field's value from the server.
        val contract = { edit: Activity -> waitFor { rows(edit).firstOrNull { "Contract" in texts(it) } } }
        val contractValue = { issue(id).getJSONArray("custom_fields").let { fields ->
            (0 until fields.length()).map { fields.getJSONObject(it) }.single { it.getString("name") == "Contract" }.getString("value") } }
        val edit = openEdit(launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), id)).get(), "With a contract").first
        contract(edit).findViewById<View>(R.id.file_add).performClick()
        val picker = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // "signed" is 6 bytes, the filesize checked after saving.
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedDocuments.uri("contract.txt", "signed".toByteArray())))
        waitUntil { "contract.txt" in texts(contract(edit)) }

        save(edit)

        // The custom field's value is the attachment id, so the attachment is fetched at
        // attachments/<value>.json.
        val attachment = rest("attachments/${contractValue()}.json").getJSONObject("attachment")
        assertEquals("contract.txt", attachment.getString("filename"))
        assertEquals(6, attachment.getInt("filesize"))
        val again = openEdit(launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), id)).get(), "With a contract").first
        waitUntil { "contract.txt" in texts(contract(again)) }
        contract(again).findViewById<View>(R.id.file_remove).performClick()
        waitUntil { "contract.txt" !in texts(contract(again)) }
        save(again)
        // After the file is removed and the form saved, the field's value on the server is the
        // empty string.
        assertEquals("", contractValue())
    }

    @Test
    fun createsASubIssueUnderASeededIssue() {
        // status_id=* lets the search include the seeded issue whatever its status; the first
        // match is taken as the parent.
        val parent = rest("issues.json?subject=Login+screen+crashes+on+rotation&status_id=*")
            .getJSONArray("issues").getJSONObject(0).getString("id")
        Server.signIn()
        val detail = launch<IssueDetailActivity>(IssueDetailActivity.createIntent(app(), parent)).get()
        waitUntil { "Login screen crashes on rotation" in texts(detail.window.decorView) }
        detail.findViewById<View>(R.id.action_add_subtask).performClick()
        // Add subtask starts the form for a result, and the test launches the form from that
        // intent.
        val edit = launch<IssueEditActivity>(shadowOf(detail).nextStartedActivityForResult.intent).get()
        waitUntil { input(edit, "Tracker").isShown }
        val subject = "Sub-issue " + System.nanoTime()
        edit.findViewById<EditText>(R.id.input_subject).setText(subject)

        edit.findViewById<View>(R.id.btn_issue_create).performClick()

        val issue = issue(started(edit, IssueDetailActivity::class.java).getStringExtra("bundle_issue_id")!!)
        assertEquals(subject, issue.getString("subject"))
        assertEquals(parent, issue.getJSONObject("parent").getString("id"))
        // The sub-issue gets the parent as its parent and lands in the parent's project, Mobile
        // App.
        assertEquals("Mobile App", issue.getJSONObject("project").getString("name"))
    }

    @Test
    fun anEmptySubjectShowsTheServersErrorAndStaysOnTheForm() {
        val edit = openCreate()

        edit.findViewById<View>(R.id.btn_issue_create).performClick()

        // With no subject, the server's error text reaches the user as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Subject cannot be blank") == true }
        assertTrue(!edit.isFinishing)
        // generateSequence drains every started intent until none is left, and none of them may be
        // the detail screen.
        assertTrue(generateSequence { shadowOf(edit).nextStartedActivity }.none { it.component?.className == IssueDetailActivity::class.java.name })
    }

    /** Signs in, taps "add" on the issues page and picks the seeded project in the form. */
    private fun openCreate(): IssueEditActivity {
        // The intent Server.signIn() returns opens MainActivity; the add action is polled for
        // until the page shows it.
        val main = launch<MainActivity>(Server.signIn()).get()
        waitFor { main.findViewById<View>(R.id.action_add) }.performClick()
        val edit = launch<IssueEditActivity>(shadowOf(main).nextStartedActivity).get()
        // The form shows once the default project's fields are there; the picked project's replace them.
        waitUntil { edit.findViewById<View>(R.id.layout).isShown && !loading(edit) }
        // Picking Mobile App swaps the form's fields; the test waits until loading has ended and
        // the Version row is shown.
        edit.findViewById<View>(R.id.input_project).performClick()
        pick(edit, "Mobile App")
        waitUntil { !loading(edit) && input(edit, "Version").isShown }
        return edit
    }

    /** Taps "edit" on the issue's [detail] screen once it shows the issue; the editor and the intent that started it. */
    private fun openEdit(detail: IssueDetailActivity, subject: String): Pair<IssueEditActivity, Intent> {
        // The subject passed is only a prefix without the nanoTime suffix, hence startsWith.
        waitUntil { texts(detail.window.decorView).any { it.startsWith(subject) } }
        shadowOf(detail).clickMenuItem(R.id.action_edit_issue)
        val started = shadowOf(detail).nextStartedActivityForResult
        // The intent is returned too, so a caller can later hand the editor's result back to the
        // detail screen through receiveResult.
        return launch<IssueEditActivity>(started.intent).get() to started.intent
    }

    /**
     * While the swipe layout is refreshing, the form's data is still loading.
     */
    private fun loading(edit: Activity) = edit.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing

    private fun save(edit: Activity) {
        edit.findViewById<View>(R.id.btn_issue_create).performClick()
        waitUntil { edit.isFinishing }
    }

    /**
     * Only the recycler's attached children are listed, so rows that are not laid out are not
     * included.
     */
    private fun rows(edit: Activity): List<View> =
        edit.findViewById<RecyclerView>(R.id.recycler_view).let { fields -> (0 until fields.childCount).map { fields.getChildAt(it) } }

    /**
     * Polls until a row that is itself a TextInputLayout has a hint equal to title, then returns
     * that row's EditText.
     */
    private fun input(edit: Activity, title: String): EditText = waitFor {
        rows(edit).filterIsInstance<TextInputLayout>().firstOrNull { it.hint?.toString() == title }?.editText
    }

    private fun select(edit: Activity, title: String, value: String) {
        input(edit, title).performClick()
        // takeIf isShowing keeps an earlier, already dismissed dialog from being used.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        clickRow(dialog.findViewById(R.id.recycler_view), value)
        // The call returns only once the field shows the chosen value.
        waitUntil { input(edit, title).text.toString() == value }
    }

    private fun date(edit: IssueEditActivity, title: String, year: Int, month: Int, day: Int) {
        input(edit, title).performClick()
        // The cast gives null while no "date_picker" fragment exists, so waitFor keeps polling.
        val picker = waitFor { edit.supportFragmentManager.findFragmentByTag("date_picker") as DatePickerDialog? }
        picker.onDayOfMonthSelected(year, month, day)
        picker.dialog!!.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        // The field shows day.month.year padded to two digits; day 5, month 0 and year 2030 give
        // "05.01.2030".
        waitUntil { input(edit, title).text.toString() == "%02d.%02d.%d".format(day, month + 1, year) }
    }

    companion object {
        /** Picks [names] in the list screen [from] started for a result, and hands the result back. */
        fun pick(from: Activity, vararg names: String, confirm: Boolean = false) {
            // Takes the next intent started for a result, so it must run right after the tap that
            // opens the picker.
            val started = shadowOf(from).nextStartedActivityForResult
            val picker = launch<Activity>(started.intent).get()
            names.forEach { clickRow(picker.findViewById(R.id.recycler_view), it) }
            if (confirm) shadowOf(picker).clickMenuItem(R.id.action_confirm)
            waitUntil { picker.isFinishing }
            // Gives the picker's result code and data back to the form as if the picker had
            // returned normally.
            shadowOf(from).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        }

        fun app() = org.robolectric.RuntimeEnvironment.getApplication()

        /** Taps the row of [list] showing [text], scrolling to it. */
        fun clickRow(list: RecyclerView, text: String) = com.welvetia.redmine.view.row(list, text).performClick()

        /** The next screen [from] started of class [screen], skipping the pickers it started before. */
        fun started(from: Activity, screen: Class<*>): Intent =
            waitFor { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == screen.name } }

        /**
         * include=watchers adds the watchers array that the creation test reads.
         */
        fun issue(id: String): JSONObject = rest("issues/$id.json?include=watchers").getJSONObject("issue")

        /** Creates an issue in the seeded project straight on the server; returns its id. */
        fun newIssue(subject: String, more: String = "", project: String = "mobile-app"): String {
            // An empty more is filtered out so it adds no stray comma. newIssue("A") yields
            // {"issue": {"project_id": "mobile-app", "subject": "A"}}.
            val fields = listOf(""""project_id": "$project"""", """"subject": "$subject"""", more).filter { it.isNotEmpty() }
            return rest("issues.json", "POST", """{"issue": {${fields.joinToString()}}}""").getJSONObject("issue").getString("id")
        }

        /** A call to the server's REST API as the seeded user. */
        fun rest(path: String, method: String = "GET", body: String? = null): JSONObject {
            val connection = URL("${Server.url}/$path").openConnection() as HttpURLConnection
            connection.requestMethod = method
            // Every call is made as the seeded user through its API key header.
            connection.setRequestProperty("X-Redmine-API-Key", Server.API_KEY)
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // Status codes of 400 and above are read from the error stream, which can be null. A
            // missing or blank body becomes "{}", so the caller gets an empty object instead of a
            // parse error.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return JSONObject(stream?.bufferedReader()?.readText().orEmpty().ifBlank { "{}" })
        }
    }
}
