/*
 * Base of the mappers that turn one type into another, with a shared table from journal attribute
 * names to string resources; its keys are nullable, so a null name can be looked up and finds
 * nothing.
 */
package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.R

abstract class BaseMapper<F, T> {

    /**
     * Converts one input into its output; each subclass decides how.
     */
    abstract fun map(f: F): T

    /**
     * Titles of the issue attributes a journal detail can name; other names have none.
     */
    protected val tagsMap: Map<String?, Int> = mapOf(
        "tracker_id" to R.string.issue_create_tracker,
        "status_id" to R.string.issue_create_status,
        "priority_id" to R.string.issue_create_priority,
        "estimated_hours" to R.string.issue_create_estimated_hours,
        "fixed_version_id" to R.string.issue_detail_version,
        "start_date" to R.string.issue_detail_date_start,
        "due_date" to R.string.issue_detail_date,
        "easy_sprint_id" to R.string.issue_detail_sprint,
        "category_id" to R.string.issue_categories
    )
}
