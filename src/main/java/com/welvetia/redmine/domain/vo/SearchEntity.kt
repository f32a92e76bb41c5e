/*
 * Wraps a search result of any type with a mutable view type, which itemType returns so the
 * adapter can choose a layout.
 */
package com.welvetia.redmine.domain.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchEntity(var viewType: Int, var data: Any?) : MultiItemEntity {
    companion object {
        const val TYPE_ISSUE = 0
        const val TYPE_PROJECT = 1
        const val TYPE_OTHER = 2
    }

    override val itemType: Int
        get() = viewType
}
