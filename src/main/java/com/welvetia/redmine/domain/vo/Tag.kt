package com.welvetia.redmine.domain.vo

/**
 * Holds a tag name plus selection and add-action flags, both false by default.
 */
data class Tag(
    val name: String,
    val isSelected: Boolean = false,
    val isActionAdd: Boolean = false
)
