/*
 * Each Tag's name goes into the chip's title; the adapter starts with no data until the caller
 * supplies it.
 */
package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.Tag

/**
 * The tags of an issue as chips.
 */
class IssueTagAdapter : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.item_issue_tag) {

    override fun convert(holder: BaseViewHolder, item: Tag) {
        holder.setText(R.id.title, item.name)
    }
}
