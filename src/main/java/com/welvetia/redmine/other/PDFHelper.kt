/*
 * createPDFFile builds every page in memory through write, then streams the finished document to
 * the file and reports the result through done on the calling thread. write keeps a running
 * baseline y and starts a new page whenever the next row would cross the bottom margin. Each new
 * page repeats the header row. drawRow places each cell by the shared COLUMN_WEIGHTS and returns
 * the next baseline. write reads datePeriod, so setDatePeriod has to be called before
 * createPDFFile.
 */
package com.welvetia.redmine.other

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.csv.Report
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Writes spent time as a PDF table: a title with the period, one row per time entry (project,
 * date, activity, issue, hours) on as many A4 pages as needed, and the total hours at the end.
 */
class PDFHelper(private val context: Context) {

    /**
     * Null or blank leaves the period line out of the title block.
     */
    private var datePeriod: String? = null

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = TEXT_SIZE }
    /**
     * Each paint copies the one before it, so the bold and title paints keep anti-aliasing, and
     * the title paint changes only the size.
     */
    private val boldPaint = TextPaint(textPaint).apply { typeface = Typeface.DEFAULT_BOLD }
    private val titlePaint = TextPaint(boldPaint).apply { textSize = TITLE_SIZE }
    private val linePaint = Paint().apply { strokeWidth = 0.5f }

    fun setDatePeriod(period: String?) {
        datePeriod = period
    }

    /**
     * Writes the table into file and tells done whether it worked.
     */
    fun createPDFFile(file: File, list: List<Report>, done: (Boolean) -> Unit) {
        val document = PdfDocument()
        val success = try {
            write(document, list)
            FileOutputStream(file).use { document.writeTo(it) }
            true
        } catch (e: Exception) {
            Log.e(TAG, "PDF not written: ${e.message}")
            false
        } finally {
            // Closes the document whether the writing succeeded or threw.
            document.close()
        }
        done(success)
    }

    private fun write(document: PdfDocument, list: List<Report>) {
        val headers = listOf(
            R.string.timer_select_project, R.string.issue_detail_date, R.string.issue_activity_hint,
            R.string.timer_select_issue, R.string.issue_detail_hours
        ).map { context.getString(it) }

        var pageNumber = 1
        var page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create())
        var y = MARGIN + TITLE_SIZE
        page.canvas.drawText(context.getString(R.string.export_to_file_title), MARGIN, y, titlePaint)
        datePeriod?.takeIf { it.isNotBlank() }?.let {
            y += ROW_HEIGHT
            page.canvas.drawText(it, MARGIN, y, textPaint)
        }
        // Without a period the title baseline is 36 + 16 = 52 and the header row lands at 52 + 24
        // = 76; with a period it lands at 92.
        y += ROW_HEIGHT * 1.5f
        y = drawRow(page, headers, y, boldPaint)

        var total = 0.0
        for (report in list) {
            // The bottom limit is 842 - 36 = 806, so a row fits while y is at most 790. A new page
            // starts with the header at baseline 52 and its first row at 68.
            if (y + ROW_HEIGHT > PAGE_HEIGHT - MARGIN) {
                document.finishPage(page)
                pageNumber++
                page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create())
                y = drawRow(page, headers, MARGIN + ROW_HEIGHT, boldPaint)
            }
            val hours = report.hoursValue
            // The total adds the unrounded hours, so three rows of 0.333 each print 0.33 but the
            // total prints 1.00.
            total += hours
            y = drawRow(
                page,
                listOf(report.project, report.date, report.activity, report.issue, format(hours)),
                y, textPaint
            )
        }
        // The total row gets the same fit check, but its new page carries no header.
        if (y + ROW_HEIGHT > PAGE_HEIGHT - MARGIN) {
            document.finishPage(page)
            pageNumber++
            page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create())
            y = MARGIN + ROW_HEIGHT
        }
        drawRow(page, listOf("", "", "", "", format(total)), y, boldPaint)
        document.finishPage(page)
    }

    /** Draws one table row with its baseline at y and returns the baseline of the next row. */
    private fun drawRow(page: PdfDocument.Page, cells: List<String?>, y: Float, paint: TextPaint): Float {
        var x = MARGIN
        cells.forEachIndexed { index, cell ->
            val width = (PAGE_WIDTH - 2 * MARGIN) * COLUMN_WEIGHTS[index]
            val text = TextUtils.ellipsize(cell.orEmpty(), paint, width - CELL_PADDING, TextUtils.TruncateAt.END)
            page.canvas.drawText(text.toString(), x, y, paint)
            x += width
        }
        // The rule sits a third of a row, about 5.3 points, below the baseline.
        page.canvas.drawLine(MARGIN, y + ROW_HEIGHT / 3, PAGE_WIDTH - MARGIN, y + ROW_HEIGHT / 3, linePaint)
        return y + ROW_HEIGHT
    }

    /**
     * The English locale keeps a dot as the decimal separator on every device, so 1.5 becomes
     * 1.50.
     */
    private fun format(hours: Double) = String.format(Locale.ENGLISH, "%.2f", hours)

    companion object {
        private const val TAG = "PDFHelper"
        // A4 in PostScript points.
        private const val PAGE_WIDTH = 595
        private const val PAGE_HEIGHT = 842
        private const val MARGIN = 36f
        private const val TEXT_SIZE = 9f
        private const val TITLE_SIZE = 16f
        private const val ROW_HEIGHT = 16f
        private const val CELL_PADDING = 6f
        private val COLUMN_WEIGHTS = floatArrayOf(0.25f, 0.13f, 0.17f, 0.35f, 0.10f)
    }
}
