package com.welvetia.redmine.domain.vo

import com.chad.library.adapter.base.entity.SectionEntity
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry

/**
 * A row of the time report: a header carrying the day (spent_on, yyyy-MM-dd) or one time entry of
 * that day.
 */
class TimeReportSection private constructor(
    override val isHeader: Boolean,
    val header: String?,
    val timeEntry: TimeEntry?
) : SectionEntity {

    constructor(header: String?) : this(true, header, null)

    constructor(timeEntry: TimeEntry) : this(false, timeEntry.spentOn, timeEntry)
}
