/*
 * Builds a text report of the current user's time entries for one chosen day. The picked date sets
 * dateReport and the formatter's date. getReport then either serves parsed rows from
 * reportCacheMap, keyed by that day, or downloads the time-entries CSV with auth headers into a
 * temp file. The file is parsed into Report rows, cached and rendered through ReportFormatter with
 * the user's placeholder template, which is also kept in preferences. The view's auto-preview
 * setting decides whether date and template changes rebuild the report at once.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.ModelImpl
import com.welvetia.redmine.domain.api.AuthInterceptor
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.dto.csv.Report
import com.welvetia.redmine.other.FileUtils
import com.welvetia.redmine.other.ReportFormatter
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.getSizeInKb
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.BaseView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.opencsv.CSVParser
import com.opencsv.CSVParserBuilder
import com.opencsv.CSVReaderBuilder

import io.reactivex.Single

import java.io.File
import java.io.FileReader
import java.util.Calendar
import java.util.Date

/**
 * CSV report
 * @see IReport a template for displaying data
 */
class ReportPresenter(private val view: IReport) : BasePresenter() {

    companion object {

        /**
         * Preference key that onTextChange writes the template to and that placeholder is first
         * read from, with a built-in template as the default.
         */
        private const val REPORT_TEMPLATE = "pref_report_template"
    }

    interface IReport : BaseView {

        fun showPlaceholder(holder: String)

        fun showDate(date: String)

        fun showDatePicker(year: Int, month: Int, day: Int)

        fun showLoading()

        fun showReport(message: String)

        fun showEmptyReport()

        fun isAutoPreview(): Boolean

        fun hideLoading()
    }

    /**
     * Parsed rows per day, keyed by the string from getDateQuery; it lives only as long as this
     * presenter, and empty lists are stored but never served by getReport.
     */
    private val reportCacheMap = HashMap<String, List<Report>>()

    /** Receiver implementation document {@link ReportFormatter} */
    private val reportCreator = ReportFormatter()

    /** Received date from {@link DatePickerDialog} */
    private var dateReport = Calendar.getInstance()

    /** Receive user template placeholder */
    private var placeholder: String? = App.preference.getString(REPORT_TEMPLATE,
        "Report for {DATE}\n" + "{START}\n" + "{PROJECT}\n" + " • {ISSUE_COMMENT} ({ISSUE_HOURS}){END}\n" + "Total: {TOTAL}")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view.showPlaceholder(placeholder ?: "")
        datePickerResult(dateReport.time)
        // datePickerResult above already calls getReport when auto-preview is on, so returning
        // here keeps the report from being fetched twice; with auto-preview off it is fetched once
        // below.
        if (view.isAutoPreview()) {
            return
        }
        getReport()
    }

    /**
     * Show date picker with the selected report date
     */
    fun onClickSelectDate() {
        // Calendar.MONTH is zero-based, so the picker receives 0 for January.
        view.showDatePicker(
            dateReport.get(Calendar.YEAR),
            dateReport.get(Calendar.MONTH),
            dateReport.get(Calendar.DAY_OF_MONTH))
    }

    fun datePickerResult(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        // A fresh Calendar replaces the old one, and the shown date, the cache key and the
        // formatter's date all come from this one instant.
        dateReport = calendar
        reportCreator.date = dateReport.time
        view.showDate(reportCreator.date.dateFormatted("dd.MM.yyyy"))
        if (view.isAutoPreview()) {
            getReport()
        }
    }

    /**
     * Process received cache data.
     * If no cache present, download saved report for current date
     */
    fun getReport() {
        // A hit needs a non-empty list, so a day that parsed to zero rows is downloaded again on
        // every call.
        val cacheReport = reportCacheMap[getDateQuery()]
        if (cacheReport != null && cacheReport.isNotEmpty()) {
            showReport(cacheReport)
            return
        }
        downloadFile()
    }

    fun onTextChange(text: String) {
        // Each edit is saved before any rendering, so the template persists even while
        // auto-preview is off.
        App.preference.putString(REPORT_TEMPLATE, text)
        placeholder = text
        if (view.isAutoPreview()) {
            getReport()
        }
    }

    /**
     * Turning auto-preview off does nothing; turning it on rebuilds the report for the current
     * date and template.
     */
    fun onCheckedAutoPreview(isChecked: Boolean) {
        if (isChecked) {
            getReport()
        }
    }

    /**
     * Download file to cache path and start parser
     */
    private fun downloadFile() {
        view.showLoading()
        // Each download goes to a new temp file, which showReportInfo reads by path once completed
        // fires.
        val file = FileUtils.createTempFile(App.instance)
        Log.i("ReportPresenter", statUrl())
        createDownloader()
            .setPath(file.path)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                // Only completion and error end the loading state; pending, progress, paused and
                // warn are left empty.
                override fun completed(task: BaseDownloadTask?) {
                    showReportInfo(file)
                    view.hideLoading()
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    logE("Error download file: ${e?.localizedMessage}")
                    view.hideLoading()
                }

                override fun warn(task: BaseDownloadTask?) {}
            })
            .start()
    }

    /**
     * Creates the downloader and adds required request headers
     * to the {@link statUrl()}
     * @see BaseDownloadTask
     * @see AuthInterceptor - header there
     */
    private fun createDownloader(): BaseDownloadTask {
        val downloader = FileDownloader.getImpl().create(statUrl())
        // Copies every header that AuthInterceptor produces onto the download task.
        AuthInterceptor(RedmineAuthStore()).headers().forEach {
            downloader.addHeader(it.key, it.value)
        }
        return downloader
    }

    /**
     * Url there token not added
     * @see AuthInterceptor add auth token
     */
    private fun statUrl(): String {
        // Requests the project, spent_on, activity, issue, hours, comments and user columns in the
        // order parseCSVFile reads them by index, filtered to spent_on equal to the selected day
        // and user_id me, sorted by spent_on descending.
        return "" + baseUrl() +
                "time_entries.csv" +
                "".toAuthKey() +
                "&c[]=project&c[]=spent_on&c[]=activity&c[]=issue&c[]=hours&c[]=comments&c[]=user&" +
                "f[]=spent_on&op[spent_on]==&v[spent_on][]=${getDateQuery()}" +
                "&f[]=user_id&op[user_id]==&v[user_id][]=me&&set_filter=1&sort=spent_on:desc&t[]=hours&t[]=&utf8=%E2%9C%93&encoding=UTF-8"
    }

    /**
     * Parse and show CSV report
     * @param file processed CSV file
     */
    private fun showReportInfo(file: File) {
        // statsData is evaluated when just() is called, so the file is fully parsed before the
        // Single is subscribed.
        Single
            .just(statsData(file.absolutePath))
            .compose(ModelImpl.applySingle())
            .subscribe({ data ->
                reportCacheMap[getDateQuery()] = data
                logI("CSV file parsed string items: ${data.size} file ${file.absolutePath} size Kb: ${file.getSizeInKb()}")
                // The cache write comes first, so a repeat request for this day is served from
                // reportCacheMap without downloading.
                showReport(data)
            }, {
            }).apply(::addSubscription)
    }

    /**
     * @param parser CSV analyzer
     * @param filePatch analyzed file path
     */
    private fun parseCSVFile(parser: CSVParser, filePatch: String): List<Report> {
        val data = File(filePatch)
        val itemReport: MutableList<Report> = mutableListOf()

        val reader = FileReader(data)
        // withSkipLines(1) drops the header row, and use closes the reader after readAll.
        val csvReader = CSVReaderBuilder(reader).withCSVParser(parser).withSkipLines(1).build()
        val list = csvReader.use { it.readAll() }
        // Columns are read by fixed position, so a row with fewer than seven fields throws
        // IndexOutOfBoundsException, which statsData treats as a failed parse.
        list.forEach { item ->
            val report = Report()
            report.project = item[0]
            report.date = item[1]
            report.activity = item[2]
            report.issue = item[3]
            report.hours = item[4]
            report.comment = item[5]
            report.user = item[6]
            itemReport.add(report)
        }
        return itemReport
    }

    /**
     * @return received english stats parse to {@link Report}
     * If an exception is received, then the russian file is parsed
     */
    private fun statsData(path: String): List<Report> {
        // Starts empty so a file that fails both parsers yields an empty list, which showReport
        // turns into the empty state.
        var stats: List<Report> = mutableListOf()
        try {
            val parser = CSVParserBuilder().build()
            stats = parseCSVFile(parser, path)
            logI("CSV parse to list: ${stats.size}")
        } catch (e: Exception) {
            // The same file is re-read with ';' as separator; a ';'-separated file without commas
            // reads as single-field rows under the default parser, so item[1] throws and this
            // branch runs.
            val localeParser = CSVParserBuilder().withSeparator(';').build()
            try {
                stats = parseCSVFile(localeParser, path)
                logI("CSV parse russian language to list: ${stats.size}")
            } catch (e: Exception) {
                logI("Error parse CSV file : ${e.localizedMessage}")
            }
        }
        return stats
    }

    /**
     * @return selected date for request to the server
     */
    private fun getDateQuery(): String {
        // Same four-digit year, month and day joined by dashes that statUrl sends as the spent_on
        // value and that keys the cache.
        return dateReport.time.dateFormatted("yyyy-MM-dd")
    }

    /**
     * Check CSV formatted and draw them
     */
    private fun showReport(data: List<Report>) {
        // An empty list shows the empty state instead of rendering the template; a null
        // placeholder renders as an empty template.
        if (data.isNotEmpty()) {
            val text = reportCreator.report(placeholder ?: "", data)
            view.showReport(text)
        } else {
            view.showEmptyReport()
        }
    }
}
