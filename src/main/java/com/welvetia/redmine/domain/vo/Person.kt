package com.welvetia.redmine.domain.vo

/**
 * A user or group that can be picked. The selection flag is read and written both as selected and
 * as isSelected.
 */
data class Person(val id: String?, val name: String?, val avatarUrl: String? = null) {
    var selected: Boolean = false

    var isSelected: Boolean
        get() = selected
        @JvmName("markSelected") set(value) {
            selected = value
        }
}
