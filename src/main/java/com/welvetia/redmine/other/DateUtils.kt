package com.welvetia.redmine.other

import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * True when the date falls on the current day of the default time zone.
     */
    fun isToday(date: Date?): Boolean {
        if (date == null) return false
        val day = Calendar.getInstance().apply { time = date }
        val today = Calendar.getInstance()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }
}
