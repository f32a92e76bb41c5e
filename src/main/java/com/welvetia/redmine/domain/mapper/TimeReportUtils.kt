package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.domain.vo.TimeReportSection

/**
 * Groups time entries by day: a header row for each spent_on date, then that day's entries, in
 * the order given. sectionTotalTime holds the hours of each day, keyed by the header date.
 */
class TimeReportUtils {

    val sectionTotalTime: MutableMap<String, Double>
        @JvmName("sectionTotalTimeMap") get() = totals

    private val totals = LinkedHashMap<String, Double>()

    fun getSectionTotalTime(): MutableMap<String, Double> = totals

    fun convert(entries: List<TimeEntry>): MutableList<TimeReportSection> {
        val items = mutableListOf<TimeReportSection>()
        var day: String? = null
        entries.forEach { entry ->
            val spentOn = entry.spentOn.orEmpty()
            if (items.isEmpty() || spentOn != day) {
                day = spentOn
                items.add(TimeReportSection(spentOn))
            }
            items.add(TimeReportSection(entry))
            totals[spentOn] = (totals[spentOn] ?: 0.0) + (entry.hours ?: 0.0)
        }
        return items
    }
}
