/*
 * Exports the current user's time entries by downloading a CSV report from the server, parsing it
 * into Report rows and rewriting it as a CSV or PDF file that the view opens. downloadFile starts
 * the chain, and the download listener's completed callback hands the temp file to showReportInfo.
 * That method parses the file through a Single and passes the rows to showOutputFile. The view
 * supplies the project, the date range filter and the output format, and the loading indicator
 * stays up until the output file is ready or the download fails.
 */
package com.welvetia.redmine.presenter

import android.util.Log

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.ModelImpl
import com.welvetia.redmine.domain.api.AuthInterceptor
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.dto.csv.Report
import com.welvetia.redmine.domain.vo.FileExtension
import com.welvetia.redmine.other.FileUtils
import com.welvetia.redmine.other.PDFHelper
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.getSizeInKb
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.BaseView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.opencsv.CSVParser
import com.opencsv.CSVParserBuilder
import com.opencsv.CSVReaderBuilder
import com.opencsv.CSVWriter

import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExportStatsPresenter(private val view: IExportStats) : BasePresenter() {

	interface IExportStats : BaseView {
		fun outputFormat(): FileExtension
		fun dateRange(): String?
		fun showLoading()
		fun hideLoading()
		fun project(): String?
		fun openResultStats(file: File)
	}

	/**
	 * The download is written to a temp file from FileUtils. Only the error and completed
	 * callbacks act; the other listener methods are empty.
	 */
	fun downloadFile() {
        view.showLoading()
		val resultFile = FileUtils.createTempFile(context = App.getInstance())
        val downloader = createDownloader()
		downloader.setPath(resultFile.path)
				.setListener(object : FileDownloadListener() {
					override fun warn(task: BaseDownloadTask?) {
					}

					override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
					}

					override fun error(task: BaseDownloadTask?, e: Throwable?) {
						logE("Error download file: ${e?.localizedMessage}")
						view.hideLoading()
					}

					override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
					}

					override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
					}

					override fun completed(task: BaseDownloadTask?) {
						showReportInfo(resultFile)
					}

				})
				.start()
	}

	/**
	 * Every header built by an AuthInterceptor over RedmineAuthStore is copied onto the download
	 * task before it is returned to downloadFile.
	 */
	private fun createDownloader(): BaseDownloadTask {
        val url = statUrl()
        Log.i("ExportStatsPresenter", "Stats export download started")
		val downloader = FileDownloader.getImpl().create(url)
		val authInterceptor = AuthInterceptor(RedmineAuthStore())
		val headers = authInterceptor.headers()

		for (header in headers) {
			downloader.addHeader(header.key, header.value)
		}
		return downloader
	}

	private fun showReportInfo(file: File) {
        // statsData runs when the Single is subscribed, on the scheduler from applySingle.
        val subscriptions = Single.fromCallable { statsData(file.absolutePath) }
			.compose(ModelImpl.applySingle<List<Report>>())
			.subscribe({
				logI("CSV file parsed string items: ${it.size} file ${file.absolutePath} size Kb: ${file.getSizeInKb()}")
				showOutputFile(it)
			}, {
			})

		addSubscription(subscriptions)
	}

	private fun showOutputFile(list: List<Report>) {
		// CSV output is written synchronously, so any write failure is caught here and shown as an
		// error. The PDF branch keeps loading visible until PDFHelper's callback reports success
		// or failure.
		when (view.outputFormat()) {
			FileExtension.CSV -> {
                view.hideLoading()
				try {
					view.openResultStats(file = outputCSVFile(list))
				} catch (e: Exception) {
					view.showError("Error generate file!")
				}
			}

			FileExtension.PDF -> {
				val file = FileUtils.createFile(App.getInstance(), ".pdf")
				val pdfHelper = PDFHelper(App.getInstance())
                pdfHelper.setDatePeriod(view.dateRange())
				pdfHelper.createPDFFile(file, list) { isSuccessfulGenerate ->
                    view.hideLoading()
					if (isSuccessfulGenerate) {
						view.openResultStats(file)
					} else {
						view.showError("Error generate file!")
					}
				}
			}
		}
	}

	/**
	 * With project "abc" the URL reads base + "/projects/abc/time_entries.csv"; without a project,
	 * "time_entries.csv" follows the base directly. The c[] list asks for project, spent_on,
	 * activity, issue, hours and comments, the order parseCSVFile reads by index. dateRange() is
	 * inserted as the spent_on filter value, and the user filter is fixed to me.
	 */
	private fun statUrl(): String {
		val stringBuilder = StringBuilder()
		stringBuilder.append("${baseUrl()}")

		if (!view.project().isNullOrEmpty()) {
			stringBuilder.append("/projects/")
					.append("${view.project()}")
					.append("/")
		}

		stringBuilder.append("time_entries.csv")
				.append("".toAuthKey())
				.append("&c[]=project&c[]=spent_on&c[]=activity&c[]=issue&c[]=hours&c[]=comments&f[]=spent_on&&op[spent_on]=")
				.append(view.dateRange())
				.append("&f[]=user_id&op[user_id]==&v[user_id][]=me&&set_filter=1&sort=spent_on:desc&t[]=hours&t[]=&utf8=%E2%9C%93&encoding=UTF-8")

		return stringBuilder.toString()
	}

	/**
	 * Parsing first uses the default separator, and if that throws (for example when a row splits
	 * into fewer than six columns and indexing fails), it retries with ';'. If both attempts fail,
	 * an empty list is returned, so the caller sees zero rows rather than an error.
	 */
	private fun statsData(path: String): List<Report> {
		var list: List<Report> = mutableListOf()
		try {
			val parser = CSVParserBuilder().build()
			list = parseCSVFile(parser, path)
			logI("CSV parse to list: ${list.size}")

		} catch (e: Exception) {
			val parser = CSVParserBuilder().withSeparator(';').build()

			try {
				list = parseCSVFile(parser, path)
				logI("CSV parse russian language to list: ${list.size}")
			} catch (fail: Exception) {
				logI("Error parse CSV file : ${fail.localizedMessage}")
			}

		}
		return list
	}

	private fun parseCSVFile(parser: CSVParser, filePatch: String): List<Report> {
		val source = File(filePatch)
		val tmpList = mutableListOf<Report>()
		val reader = CSVReaderBuilder(FileReader(source))
				.withCSVParser(parser)
				.withSkipLines(1)
				.build()

		// The first line is skipped as the header. readAll loads every row into memory, and use
		// closes the reader afterwards.
		val sources = reader.use { it.readAll() }
		for (sourceItem in sources) {
			val report = Report()
			report.project = sourceItem[0]
			report.date = sourceItem[1]
			report.activity = sourceItem[2]
			report.issue = sourceItem[3]
			report.hours = sourceItem[4]
			report.comment = sourceItem[5]

			tmpList.add(report)
		}
		return tmpList
	}

	/**
	 * Rows are written under five headers taken from string resources. The comment column is
	 * parsed but not written, and hours come from hoursValue rather than the raw text. Any failure
	 * is printed and rethrown for showOutputFile to report.
	 */
	private fun outputCSVFile(list: List<Report>): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
		val resultFile = FileUtils.getExternalTempFile("$timeStamp.csv")

		try {
			val fileOutputStream = FileOutputStream(resultFile)
			// UTF-8 byte order mark
			fileOutputStream.write(0xEF)
			fileOutputStream.write(0xBB)
			fileOutputStream.write(0xBF)
			val outputStreamWriter = OutputStreamWriter(fileOutputStream)
			val csvWriter = CSVWriter(outputStreamWriter, ',', '"', '"', "\n")
			val headers = arrayOf(string(R.string.timer_select_project),
                    string(R.string.issue_detail_date),
                    string(R.string.issue_activity_hint),
                    string(R.string.timer_select_issue),
                    string(R.string.issue_detail_hours))

			csvWriter.writeNext(headers)


			for (item in list) {
				val exportTime = arrayOf(item.project, item.date, item.activity, item.issue, item.hoursValue.toString())
				csvWriter.writeNext(exportTime)
			}

			csvWriter.flush()
			csvWriter.close()
		} catch (e: Exception) {
			e.printStackTrace()
			throw e
		}
		return resultFile
	}
}
