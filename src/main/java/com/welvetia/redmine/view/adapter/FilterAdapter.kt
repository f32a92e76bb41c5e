package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Filter

/**
 * The saved issue filters by name (a filter made from a server query shows the query's name); the
 * delete button is a child click.
 */
class FilterAdapter(data: MutableList<Filter>) :
    BaseQuickAdapter<Filter, BaseViewHolder>(R.layout.item_filter, data) {

    init {
        addChildClickViewIds(R.id.img_delete)
    }

    override fun convert(holder: BaseViewHolder, item: Filter) {
        holder.setText(R.id.title, item.filterName ?: item.customQueryName)
    }
}
