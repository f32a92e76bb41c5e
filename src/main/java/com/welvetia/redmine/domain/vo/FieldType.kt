package com.welvetia.redmine.domain.vo

/**
 * The ordinal is the view type of an IssueField row.
 */
enum class FieldType {
    DATE,
    SELECT,
    INPUT_TEXT,
    FILE_PICKER
}
