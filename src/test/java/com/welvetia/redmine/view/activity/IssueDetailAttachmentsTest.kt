/*
 * Tests the attachments on the issue detail screen under Robolectric, against a server reached
 * through Rest: a picked document is uploaded, its file list closes on rotation, a long press
 * deletes a file, files and images open, and an image saved from the editor is uploaded.
 * PickedDocuments is a content provider that a test registers under the authority
 * "picked.documents". Its uri() writes the bytes to a temporary directory, where query and getType
 * read the name, size and type. It also registers the same bytes as the content resolver's input
 * stream for that uri. Each test builds its issue through Rest, drives the screen with clicks and
 * main-looper idling, then reads the server's attachment list through attachments().
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.IssueDetailSupport.Rest
import com.welvetia.redmine.view.activity.IssueDetailSupport.objects
import com.welvetia.redmine.view.activity.IssueDetailSupport.open
import com.welvetia.redmine.view.activity.IssueDetailSupport.openIssue
import com.welvetia.redmine.view.activity.IssueDetailSupport.png
import com.welvetia.redmine.view.activity.IssueDetailSupport.rowWith
import com.welvetia.redmine.view.activity.IssueDetailSupport.screenTexts
import com.welvetia.redmine.view.activity.IssueDetailSupport.throughChild
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URLConnection
import java.nio.file.Files
import java.time.Duration

/** Stands in for the system's document picker: names and types the test's files, content://picked.documents/<name>. */
class PickedDocuments : ContentProvider() {
    /**
     * The directory is created once when the companion is loaded and is shared by every provider
     * instance and every call to uri().
     */
    companion object {
        val dir: File = Files.createTempDirectory("picked").toFile()

        /** A picked document with these bytes (its content is read through the content resolver). */
        fun uri(name: String, bytes: ByteArray): Uri {
            // The file on disk is what query and getType read for the name, size and type. Writing
            // the same name twice replaces the earlier file.
            File(dir, name).writeBytes(bytes)
            val uri = Uri.parse("content://picked.documents/$name")
            // The bytes are registered with the shadow content resolver, so reading the uri's
            // content yields them even though this provider does not override openFile.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, bytes.inputStream())
            return uri
        }
    }

    private fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
    override fun onCreate() = true
    /**
     * Selection, arguments and sort order are ignored, and the cursor always holds exactly one
     * row. With no projection it answers DISPLAY_NAME and SIZE. Every requested column other than
     * SIZE gets the file name, so a 19-byte notes.txt yields the row ["notes.txt", 19].
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns).apply {
            addRow(columns.map { if (it == OpenableColumns.SIZE) file(uri).length() else file(uri).name })
        }
    }
    /**
     * The type is guessed from the extension: ".txt" gives "text/plain", and an unknown extension
     * gives null.
     */
    override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(file(uri).name)
    /**
     * Writes are not supported: insert returns null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class IssueDetailAttachmentsTest {

    /**
     * The same method runs both before and after each test, so no screen from an earlier test is
     * still open when the next one starts.
     */
    @Before @After
    fun close() = IssueDetailSupport.closeAll()

    /**
     * Reads the issue back from the server and returns its attachments as a list of JSON objects;
     * the tests index into this list in the server's order.
     */
    private fun attachments(id: String) = Rest.issue(id).getJSONArray("attachments").objects()

    /** A long press as a finger makes it: down, held past the long-press time, up. */
    private fun longPress(view: View) {
        // Down and up share one down time, so the view treats them as a single gesture. Idling the
        // main looper for one second between them runs the pending long-press callback, because
        // that wait is longer than the platform's long-press timeout.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5f, 5f, 0))
        // Idling after the up event runs whatever the release posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPickedFileIsUploadedAndAttached() {
        // Each test that picks a file registers the provider itself, under the authority its uris
        // use.
        Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        // Spaces become hyphens, so neither the file name nor the uri's path segment contains a
        // space.
        val name = Rest.unique("notes").replace(" ", "-") + ".txt"
        val id = Rest.newIssue()
        val detail = openIssue(id)

        // The attach action opens a choice dialog; item 1 is the one that starts the document
        // picker, as the assert on ACTION_OPEN_DOCUMENT checks.
        detail.findViewById<View>(R.id.action_attach_file).performClick()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        choice.listView.performItemClick(null, 1, 1)
        // No picker really runs: the shadow only records the intent, and receiveResult hands back
        // the picked uri as if the picker had returned it.
        val picker = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // "Steps: rotate twice" is 19 bytes, the filesize checked at the end of the test.
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedDocuments.uri(name, "Steps: rotate twice".toByteArray())))
        shadowOf(Looper.getMainLooper()).idle()

        // The picked file is listed in a dialog fragment tagged "file_preview" until upload is
        // tapped.
        val preview = detail.supportFragmentManager.findFragmentByTag("file_preview") as DialogFragment
        val list = preview.requireView().findViewById<RecyclerView>(R.id.file_preview_list)
        // The list is measured and laid out by hand because without a layout pass the RecyclerView
        // has no child rows for texts() to read.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertTrue(texts(list).toString(), texts(list).contains(name))
        preview.requireView().findViewById<View>(R.id.file_preview_upload).performClick()

        // The upload runs asynchronously, so the test polls until the name shows on screen;
        // single() then fails if the server holds anything other than exactly one attachment.
        waitUntil { screenTexts(detail).contains(name) }
        val file = attachments(id).single()
        assertEquals(name, file.getString("filename"))
        // "text/plain" follows from the .txt extension through the provider's getType.
        assertEquals("text/plain", file.getString("content_type"))
        assertEquals("Steps: rotate twice".length, file.getInt("filesize"))
    }

    @Test
    fun aRotationWhilePickedFilesAreListedClosesTheListInsteadOfCrashing() {
        Robolectric.setupContentProvider(PickedDocuments::class.java, "picked.documents")
        val detail = openIssue(Rest.newIssue())
        detail.findViewById<View>(R.id.action_attach_file).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val picker = shadowOf(detail).nextStartedActivityForResult
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(PickedDocuments.uri("steps.txt", "x".toByteArray())))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(detail.supportFragmentManager.findFragmentByTag("file_preview"))

        // The activity that recreateLast returns must have no "file_preview" fragment, so the list
        // is dropped instead of being restored with its picked uri.
        val rotated = IssueDetailSupport.recreateLast<IssueDetailActivity>()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(rotated.supportFragmentManager.findFragmentByTag("file_preview"))
    }

    @Test
    fun aLongPressedAttachmentIsDeletedAfterConfirming() {
        val id = Rest.newIssue()
        // The file is attached through REST, so the issue already has it when the screen opens.
        Rest.attach(id, "old.log" to "stale".toByteArray())
        val detail = openIssue(id)

        // A long press on the row must start no activity and must open a confirmation dialog
        // instead.
        longPress(rowWith(detail.window.decorView, "old.log"))
        assertNull("a long press opens nothing", shadowOf(detail).nextStartedActivity)
        // android.R.id.button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()

        // Deletion is asynchronous: the test waits until the row is gone, then the server must
        // report zero attachments.
        waitUntil { !screenTexts(detail).contains("old.log") }
        assertEquals(0, attachments(id).size)
    }

    @Test
    fun aFileOpensInTheBrowserAndAnImageInTheGalleryAtItsPlace() {
        val id = Rest.newIssue()
        // One text file and two images, in this order, so files[0] is readme.txt.
        Rest.attach(id, "readme.txt" to "hi".toByteArray(), "first.png" to png, "second.png" to png)
        val files = attachments(id)
        val detail = openIssue(id)

        rowWith(detail.window.decorView, "readme.txt").performClick()
        // A non-image row starts an activity whose data is the file's content_url with the API key
        // appended as a "key" query parameter.
        assertEquals("${files[0].getString("content_url")}?key=${Server.API_KEY}", shadowOf(detail).nextStartedActivity.dataString)

        rowWith(detail.window.decorView, "first.png").performClick()
        val galleryIntent = shadowOf(detail).nextStartedActivity
        val images = galleryIntent.getStringArrayListExtra("bundle_images")!!
        // The gallery receives only the image urls: drop(1) removes readme.txt and leaves
        // first.png and second.png. Position 0 is first.png's index in that image-only list, not
        // its index 1 in the full list.
        assertEquals(files.drop(1).map { it.getString("content_url") + "?key=" + Server.API_KEY }, images)
        assertEquals(0, galleryIntent.getIntExtra("bundle_position", -1))
        val gallery = open<ImageGalleryActivity>(galleryIntent)
        // The title is position plus one over the number of images, here "1 / 2".
        assertEquals("1 / 2", gallery.supportActionBar!!.title)
    }

    @Test
    fun anImageAnnotatedInTheEditorIsUploadedAsANewAttachment() {
        val id = Rest.newIssue()
        Rest.attach(id, "first.png" to png, "screen.png" to png)
        val detail = openIssue(id)
        rowWith(detail.window.decorView, "screen.png").performClick()
        val gallery = open<ImageGalleryActivity>(shadowOf(detail).nextStartedActivity)
        // screen.png is the second of two images, so the title reads "2 / 2".
        assertEquals("2 / 2", gallery.supportActionBar!!.title)

        gallery.findViewById<View>(R.id.btn_edit).performClick()
        throughChild<ImageEditActivity>(gallery) { editor ->
            assertTrue(editor.intent.getStringExtra("bundle_image")!!.contains("/screen.png?key="))
            // The editor loads the image from the server's url, so the test waits for the drawable
            // before it adds text.
            waitUntil { editor.findViewById<ImageView>(R.id.img_photo_edit).drawable != null }
            editor.findViewById<View>(R.id.btn_text).performClick()
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<EditText>(R.id.input_text).setText("here")
            sheet.findViewById<View>(R.id.tv_image_edit_add_text).performClick()
            shadowOf(editor).clickMenuItem(R.id.action_save)
        }
        // The new attachment is the one named neither first.png nor screen.png; single fails if
        // there is none or more than one.
        val added = attachments(id).single { it.getString("filename") !in listOf("first.png", "screen.png") }
        // The saved edit is named IMG_….jpg and typed image/jpeg, even though the source was a
        // png.
        assertTrue(added.getString("filename"), added.getString("filename").matches(Regex("IMG_.*\\.jpg")))
        assertEquals("image/jpeg", added.getString("content_type"))

        gallery.onBackPressed()
        // After back is pressed, the gallery reports RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).resultCode)
    }
}
