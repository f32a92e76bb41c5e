/*
 * Formats prices, percentages, dates, durations and string lists for display. Most date helpers
 * here parse in UTC and fall back to the current time or an empty string on bad input. The
 * duration helpers split milliseconds into hours, minutes and seconds by integer division.
 */
package com.welvetia.redmine.other.extensions

import android.text.format.DateUtils
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Double?.price(currency: String?): String {
    // The French locale fixes the layout, with comma decimals and the symbol after the amount. A
    // non-empty currency code only swaps the currency, and an unknown code makes
    // Currency.getInstance throw.
    val format = NumberFormat.getCurrencyInstance(Locale.FRANCE)
    if (!currency.isNullOrEmpty()) {
        format.currency = Currency.getInstance(currency)
    }
    return format.format(this ?: 0.0)
}

fun Double.percent(): String {
    val format = NumberFormat.getPercentInstance()
    // Values under 0.1 keep two decimals, so in an English locale 0.0523 shows as 5.23% rather
    // than 5%.
    if (this < 0.1) {
        format.minimumFractionDigits = 2
    }
    return format.format(this)
}

/**
 * FORMAT_ABBREV_RELATIVE shortens the unit words, and unparsable input counts as now.
 */
fun String?.dateRelative(format: String, minResolution: Long = DateUtils.DAY_IN_MILLIS): String =
    DateUtils.getRelativeTimeSpanString(
        toDate(format),
        System.currentTimeMillis(),
        minResolution,
        DateUtils.FORMAT_ABBREV_RELATIVE
    ).toString()

fun String?.toDate(format: String): Long {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    // Input without a zone is read as UTC rather than device time.
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    return try {
        // A null receiver or bad text throws and falls back to the current instant.
        formatter.parse(this).time
    } catch (e: Exception) {
        Date().time
    }
}

fun String?.toDateTime(format: String): Date {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    formatter.timeZone = TimeZone.getTimeZone("UTC")
    var date = Calendar.getInstance().time

    try {
        // Failures are swallowed, leaving date as the current time.
        date = formatter.parse(this)
    } catch (e: Exception) {
    }

    return date
}

fun String?.dateFormatted(format: String?): String {
    var result = ""

    // Null or empty input returns an empty string without any parsing.
    if (!this.isNullOrEmpty()) {
        // The trailing Z is a literal letter, so the zone is set to UTC explicitly.
        val formatIn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        formatIn.timeZone = TimeZone.getTimeZone("UTC")
        val formatOut = SimpleDateFormat(format, Locale.getDefault())

        try {
            // A ParseException leaves result as the empty string.
            result = formatOut.format(formatIn.parse(this))
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    return result
}

fun Date.dateFormatted(format: String = "dd.MM.yyyy"): String {
    // result starts as a dd.MM.yyyy string and is replaced only if the block passed to tryCatch
    // assigns it.
    var result = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(this)
    tryCatch({
        result = SimpleDateFormat(format, Locale.ENGLISH).format(this)
    })
    return result
}

fun String?.dateFormatted(fromFormat: String, toFormat: String): String {
    var result = ""

    if (!this.isNullOrEmpty()) {
        // Unlike the other overload, the input is parsed in the formatter's default zone, and any
        // exception yields an empty string.
        val formatIn = SimpleDateFormat(fromFormat, Locale.ENGLISH)
        val formatOut = SimpleDateFormat(toFormat, Locale.getDefault())

        try {
            result = formatOut.format(formatIn.parse(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return result
}

fun Long?.timer(): String {
    val mills = this ?: 0L

    // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, printed as 01:02:05.
    val seconds = (mills / 1000 % 60)
    val minutes = (mills / (1000 * 60) % 60)
    // Hours do not wrap, so 25 hours shows as 25:00:00.
    val hours = (mills / (1000 * 60 * 60))

    return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
}

fun Long?.toSpentTime(): String {
    val mills = this ?: 0L

    val minutes = (mills / (1000 * 60) % 60)
    // Drops seconds: 90,000,000 ms gives "25:00".
    val hours = (mills / (1000 * 60 * 60))

    return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes)
}

fun Double?.spentHours(): String {
    // A null value is formatted as zero.
    return DecimalFormat("#0.00").format(this ?: 0.0)
}

fun Float?.spentHours(): String {
    return DecimalFormat("#0.00").format(this ?: 0f)
}

fun List<String>?.print(): String {
    val builder = StringBuilder()
    this?.forEachIndexed { i, str ->
        builder.append(str)
        // The separator is skipped after the last element, so ["a","b"] becomes "a, b", and null
        // or empty gives "".
        if (i != this.lastIndex) {
            builder.append(", ")
        }
    }
    return builder.toString()
}

fun Array<String>.print(): String = toList().print()
