/*
 * Parses and formats date strings with SimpleDateFormat in the default locale, using a default
 * pattern with a numeric zone offset. Parsing never throws to the caller. Null, malformed or
 * unparsable input becomes the current time, which then feeds the relative and reformatted output.
 */
package com.welvetia.redmine.other.extensions

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun String?.toDateInstance(format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): Date {
    val default = Calendar.getInstance().time
    val formatter = SimpleDateFormat(format, Locale.getDefault())

    return try {
        // A null receiver makes parse throw, so null input also reaches the catch and returns now.
        formatter.parse(this) ?: default
    } catch (e: Exception) {
        default
    }
}

fun String?.toCalendar(format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): Calendar {
    val default = Calendar.getInstance().time
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    val calendar = Calendar.getInstance()

    try {
        calendar.time = formatter.parse(this) ?: default
    } catch (e: Exception) {
        calendar.time = default
    }

    return calendar
}

fun String.toDateRelative(): String {
    // With one-day resolution, differences shorter than a day are not shown as hours or minutes.
    return DateUtils.getRelativeTimeSpanString(
        toDateInstance().time,
        System.currentTimeMillis(),
        DateUtils.DAY_IN_MILLIS
    ).toString()
}

fun Date.toDateRelative(): String {
    return DateUtils.getRelativeTimeSpanString(
        time,
        System.currentTimeMillis(),
        DateUtils.DAY_IN_MILLIS
    ).toString()
}

fun String.toDateFormat(
    input: String = "yyyy-MM-dd'T'HH:mm:ssZ",
    output: String = "yyyy-MM-dd'T'HH:mm:ssZ"
): String {
    // When parsing fails, the current time is formatted with the output pattern instead of an
    // error being raised.
    return toDateInstance(input).toFormatted(output)
}

fun Long.toDateFormatted(format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    return formatter.format(Date(this))
}

fun Date.toFormatted(format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    return formatter.format(this)
}

fun Calendar.toFormatted(format: String = "yyyy-MM-dd'T'HH:mm:ssZ"): String {
    return time.toFormatted(format)
}
