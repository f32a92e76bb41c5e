package com.welvetia.redmine.domain.dto.csv

/** One row of time_entries.csv (project, spent on, activity, issue, hours, comment, user). */
class Report {
    var project: String? = null
    var date: String? = null
    var activity: String? = null
    var issue: String? = null
    var hours: String? = null
    var comment: String? = null
    var user: String? = null

    /**
     * [hours] as a number: "1.5" and "1,5" give 1.5, "1:30" gives 1.5; anything else gives 0.
     */
    val hoursValue: Double
        get() {
            val text = hours?.trim().orEmpty()
            if (text.contains(":")) {
                val parts = text.split(":")
                val h = parts[0].toIntOrNull() ?: return 0.0
                val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
                return h + m / 60.0
            }
            return text.replace(',', '.').toDoubleOrNull() ?: 0.0
        }
}
