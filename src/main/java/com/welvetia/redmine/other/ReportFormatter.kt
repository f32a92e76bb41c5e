/*
 * Fills a text template from a list of Report records. The text between the last {START} and the
 * last {END} is a row template, repeated once per report with reports grouped by project, while
 * the text before and after gets the total hours, the user and the date. The date field is read
 * while formatting, so set it before calling report().
 */
package com.welvetia.redmine.other

import android.util.Log
import com.welvetia.redmine.domain.dto.csv.Report
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.dateFormatted
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class ReportFormatter {

    var date: Date = Calendar.getInstance().time

    fun report(message: String, list: List<Report>): String {
        var result = message
        val posStart = message.lastIndexOf(MESSAGE_START_TAG)
        val posEnd = message.lastIndexOf(MESSAGE_END_TAG)

        // Without both tags in that order, the message is returned unchanged, tags included.
        if (posEnd < posStart || posEnd == -1 || posStart == -1) return result

        val builder = StringBuilder()
        val low = posStart + MESSAGE_START_TAG.length
        val highEnd = posEnd
        result = message.substring(low, highEnd)
        // The header keeps the {START} tag and the footer begins with {END}, and both are stripped
        // at the end; "Hi {START}{USER}: {ISSUE_HOURS}{END} bye" splits into "Hi {START}",
        // "{USER}: {ISSUE_HOURS}" and "{END} bye".
        val header = message.substring(0, low)
        val footer = message.substring(highEnd)

        Log.i("ReportCreator", "Header: $header, footer: $footer. Message: $result")
        builder.append(header.replaceOther(list))

        // groupBy keeps first-seen project order, so rows of one project come out together and
        // only the first row of each group shows the project name.
        val groupReports = list.groupBy { it.project }

        groupReports.forEach { entry ->
            entry.value.forEachIndexed { index, report ->
                builder.append(result.replace(report, index == 0))
                builder.append("\n")
            }
        }
        result = builder.append(footer.replaceOther(list)).toString()

        result = result.replace(MESSAGE_START_TAG, "").replace(MESSAGE_END_TAG, "")

        return result
    }

    private fun String.replace(report: Report, isShowProjectTag: Boolean): String {
        // Project is filled first so getMessageWithProject can still find the {PROJECT} tag; issue
        // text with no id leaves {ISSUE_ID} and {ISSUE_LINK} empty.
        val issueId = getIssueId(report.issue)

        val projectTag = if (!report.project.isNullOrEmpty() && isShowProjectTag) report.project.toString() else ""
        var message = this.getMessageWithProject(PROJECT_TAG, isShowProjectTag).replace(PROJECT_TAG, projectTag)
        message = message.replace(USER_TAG, report.user ?: "")
            .replace(ISSUE_ID_TAG, issueId?.toString() ?: "")
        message = message.replace(ISSUE_NAME_TAG, report.issue ?: "")
            .replace(ISSUE_LINK_TAG, getIssueLink(issueId))
        message = message.replace(ISSUE_HOURS_TAG, report.hours ?: "")
        message = message.replace(ISSUE_COMMENT_TAG, report.comment ?: "")
        return message
    }

    private fun String.replaceOther(reports: List<Report>): String {
        var message = this
        val decimalFormat = DecimalFormat("#0.00")
        // Sums every report's hoursValue and prints it with two decimals, so 7.5 gives "7.50";
        // {USER} takes the first report's user, or empty for an empty list.
        val hoursTotal = reports.map { it.hoursValue }.sum()

        message = message.dateFormattedMessage()

        message = message.replace(TOTAL_TAG, decimalFormat.format(hoursTotal))
        message = message.replace(USER_TAG, reports.firstOrNull()?.user ?: "")
        message = message.replace(DATE_TAG, date.dateFormatted("dd.MM.yyyy"))

        return message
    }

    private fun String.dateFormattedMessage(): String {
        var message = this
        // Only the first {DATE_...} tag's format is used, e.g. "{DATE_yyyy-MM}" is formatted with
        // "yyyy-MM"; identical copies are replaced too, but a {DATE_...} with another format
        // stays.
        val posStart = message.indexOf(DATE_FORMAT_TAG_START)
        if (posStart != -1) {
            val posEnd = message.indexOf(DATE_FORMAT_TAG_END, posStart)
            if (posEnd != -1) {
                val dateFormat = message.substring(posStart + DATE_FORMAT_TAG_START.length, posEnd)
                Log.i("ReportCreator", "Date format: $dateFormat")
                val tagDate = message.substring(posStart, posEnd + DATE_FORMAT_TAG_END.length)
                message = message.replace(tagDate, date.dateFormatted(dateFormat))
            }
        }
        return message
    }

    private fun String.getMessageWithProject(tag: String, isShowProjectTag: Boolean): String {
        var message = this
        val posProjectTag = this.indexOf(tag)
        val posEnd = posProjectTag + tag.length
        // When the project is hidden and the tag is followed by a newline, that newline and one
        // directly before the tag are cut, so "{PROJECT}\nrow" ends as "row"; only the first tag
        // is checked.
        if (posEnd < message.length && message[posEnd].toString() == "\n" && !isShowProjectTag && posProjectTag > -1) {
            message = message.removeRange(posEnd, posEnd + 1)
            var start = posProjectTag - 1
            if (start < 0) start = 0
            if (message[start].toString() == "\n") message = message.removeRange(start, posProjectTag)
        }
        return message
    }

    private fun getIssueId(issue: String?): Int? {
        // Reads the number between the first '#' and the next ':', e.g. "Bug #123: Crash" gives
        // 123; a null issue, a '#' at index 0, no ':' or a non-number give null.
        val posStart = issue?.indexOf("#") ?: 0
        val posEnd = issue?.indexOf(":", posStart) ?: 0
        return if (posStart > 0 && posEnd > 0 && issue != null) issue.substring(posStart + 1, posEnd).toIntOrNull() else null
    }

    private fun getIssueLink(issueId: Int?): String {
        return issueId?.let { "${baseUrl()}issues/$it" } ?: ""
    }

    private companion object {
        const val MESSAGE_START_TAG = "{START}"
        const val MESSAGE_END_TAG = "{END}"
        const val PROJECT_TAG = "{PROJECT}"
        const val USER_TAG = "{USER}"
        const val ISSUE_ID_TAG = "{ISSUE_ID}"
        const val ISSUE_NAME_TAG = "{ISSUE_NAME}"
        const val ISSUE_LINK_TAG = "{ISSUE_LINK}"
        const val ISSUE_HOURS_TAG = "{ISSUE_HOURS}"
        const val ISSUE_COMMENT_TAG = "{ISSUE_COMMENT}"
        const val TOTAL_TAG = "{TOTAL}"
        const val DATE_TAG = "{DATE}"
        const val DATE_FORMAT_TAG_START = "{DATE_"
        const val DATE_FORMAT_TAG_END = "}"
    }
}
