/*
 * All three totals are built in one pass inside the constructor and then exposed as read-only
 * maps. Each map keeps its keys in the order the entries first produced them.
 */
package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.other.Utils
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Sums the hours of time entries by weekday (full weekday names of the app locale), by project
 * name and by issue id.
 */
class StatsMapper(entries: List<TimeEntry>) {

    val productivityDayOfWeek: Map<String, Float>
    val statsByProjects: Map<String, Float>
    val statsByIssues: Map<Int, Float>

    init {
        // The weekdays array is indexed by Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
        // Saturday.
        val weekdays = DateFormatSymbols(Utils.getCurrentLocale(App.instance)).weekdays
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val days = LinkedHashMap<String, Float>()
        val projects = LinkedHashMap<String, Float>()
        val issues = LinkedHashMap<Int, Float>()
        entries.forEach { entry ->
            val hours = (entry.hours ?: 0.0).toFloat()
            // A missing or unparsable spent_on skips only the weekday sum; the entry still counts
            // for its project and issue, and null hours add 0.
            val date = entry.spentOn?.let { runCatching { format.parse(it) }.getOrNull() }
            if (date != null) {
                val day = weekdays[Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)]
                days[day] = (days[day] ?: 0f) + hours
            }
            // Totals are keyed by project name, so entries of 1.5 and 2 hours on the same name
            // give 3.5.
            entry.project?.name?.let { projects[it] = (projects[it] ?: 0f) + hours }
            entry.issue?.id?.let { issues[it] = (issues[it] ?: 0f) + hours }
        }
        productivityDayOfWeek = days
        statsByProjects = projects
        statsByIssues = issues
    }
}
