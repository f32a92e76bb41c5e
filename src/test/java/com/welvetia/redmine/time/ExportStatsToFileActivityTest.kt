package com.welvetia.redmine.time

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.opencsv.CSVReader
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.view.activity.ExportStatsToFileActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Exporting my time to a file (ExportStatsToFileActivity, ExportStatsPresenter). No screen of the program opens
 * this one (see the report): it is started as its own factory builds it. The PDF choice is not checked here: the
 * host has no PdfDocument (native only).
 */
@RunWith(RobolectricTestRunner::class)
class ExportStatsToFileActivityTest {

    @After
    fun release() = releaseDownloads()

    /** FileProvider keeps the folders it found first for good: those of an earlier test's host, not this one's. */
    @Before
    fun forgetSharedFolders() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun exportScreen(): Activity {
        Server.signIn()
        serveDownloads()
        return open<Activity>(ExportStatsToFileActivity.createIntent(RuntimeEnvironment.getApplication())).get()
    }

    /** Picks the period at [position] of the period list, exports and shares the file; returns the shared file's rows. */
    private fun exportAndShare(screen: Activity, position: Int): List<Array<String>> {
        screen.findViewById<View>(R.id.input_date).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, position, position.toLong()) }
        screen.findViewById<View>(R.id.btn_export).performClick()
        val done = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.listView?.count == 2 } }
        done.listView.performItemClick(done.listView, 1, 1)
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.welvetia.redmine.fileprovider/external_files/", uri.toString().substringBeforeLast('/') + "/")
        // The host's content resolver cannot open provider files (no file descriptors): the file is read where the URI points.
        val file = File(screen.getExternalFilesDir(null), uri.lastPathSegment!!)
        return file.reader(Charsets.UTF_8).use { CSVReader(it).readAll() }
    }

    @Test
    fun todaysTimeIsExportedAsCsvWithOneColumnPerField() {
        val subject = unique("Café Zürich, with \"quotes\"")
        val issueId = Rest.createIssue(subject)
        Rest.createTimeEntry(2.5, unique("Exported"), day(), issueId)
        val screen = exportScreen()
        screen.findViewById<View>(R.id.rb_csv).performClick()

        val rows = exportAndShare(screen, 0)

        assertArrayEquals(arrayOf("\uFEFFProject", "Date", "Activity", "Issue", "Hours"), rows[0])
        val mine = rows.single { it.any { cell -> cell.contains(subject) } }
        assertEquals(5, mine.size)
        assertEquals("Bug #$issueId: $subject", mine[3])
        assertEquals("2.5", mine[4])
        assertEquals("Mobile App", mine[0])
        assertEquals("Design", mine[2])
    }

    @Test
    fun aPeriodWithoutEntriesGivesAFileWithTheHeadersOnly() {
        val lastMonth = java.time.LocalDate.now().withDayOfMonth(1).minusMonths(1)
        // Empties last month of what other tests left there (and of seeded entries of the month's first days).
        Rest.entries("user_id=me&from=$lastMonth&to=${lastMonth.plusMonths(1).minusDays(1)}")
            .forEach { Rest.delete("time_entries/${it.get("id").asInt}.json") }
        val screen = exportScreen()
        screen.findViewById<View>(R.id.rb_csv).performClick()

        val rows = exportAndShare(screen, 5)

        assertEquals(1, rows.size)
    }
}
