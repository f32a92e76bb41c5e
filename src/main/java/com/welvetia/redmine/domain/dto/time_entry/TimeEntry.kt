/*
 * Gson models of time entries. Each entry links its project, issue, user and activity, and formats
 * its decimal hours as HH:mm; TimeEntriesDto wraps one page of entries.
 */
package com.welvetia.redmine.domain.dto.time_entry

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.user.User
import java.util.Locale

/** A time entry of time_entries.json. */
class TimeEntry(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("issue") var issue: Issue? = null,
    @SerializedName("user") var user: User? = null,
    @SerializedName("activity") var activity: TimeEntryActivity? = null,
    @SerializedName("hours") var hours: Double? = null,
    @SerializedName("comments") var comments: String? = null,
    /** yyyy-MM-dd */
    @SerializedName("spent_on") var spentOn: String? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("updated_on") var updatedOn: String? = null
) {
    /** [hours] as "HH:mm", e.g. 1.5 gives "01:30". */
    val hoursFormatted: String?
        get() = hours?.let {
            // Rounding to whole minutes first keeps the split exact: 1.26 h is 75.6 min, which
            // rounds to 76 and prints as 01:16.
            val minutes = Math.round(it * 60)
            // Locale.ENGLISH keeps ASCII digits whatever the device locale; 100 or more hours
            // print with more than two digits.
            String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60)
        }
}

/**
 * Unlike the other wrappers here, absent counts read as 0 and an absent list reads as empty.
 */
class TimeEntriesDto(
    @SerializedName("time_entries") val timeEntries: List<TimeEntry> = emptyList(),
    @SerializedName("total_count") val totalCount: Int = 0,
    @SerializedName("offset") val offset: Int = 0,
    @SerializedName("limit") val limit: Int = 0
)
