package com.welvetia.redmine.domain.vo

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the issue detail list; viewType selects the provider that renders data.
 */
class IssueDetailEntity(private val viewType: Int, val data: Any?) : MultiItemEntity {

    fun getViewType(): Int = viewType

    override val itemType: Int
        get() = viewType
}
