/*
 * The swatch is painted with item.color as a colour int, and the name goes into the title.
 */
package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.priority.Priority

/**
 * The issue priorities with the colour set for each.
 */
class PriorityColorAdapter(data: MutableList<Priority>) :
    BaseQuickAdapter<Priority, BaseViewHolder>(R.layout.item_priority_color, data) {

    override fun convert(holder: BaseViewHolder, item: Priority) {
        holder.setText(R.id.title, item.name)
            .setBackgroundColor(R.id.view_priority, item.color)
    }
}
