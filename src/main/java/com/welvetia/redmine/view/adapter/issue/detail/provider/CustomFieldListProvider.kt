/*
 * Renders a list-type custom field as a vertical nested list of text rows. The item's data becomes
 * a list of strings: a single string gives one row, a list is used as it is, and any other value,
 * null included, gives an empty list.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.view.adapter.ItemsAdapter
import androidx.recyclerview.widget.RecyclerView

class CustomFieldListProvider : BaseItemProvider<IssueDetailEntity>() {

    override val itemViewType: Int = 6

    override val layoutId: Int = R.layout.item_list_inner_recycer_view

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        initList(helper, items(item.data))
    }

    /**
     * A new adapter and layout manager are created on every bind, so a recycled row never shows
     * the rows of an earlier item.
     */
    private fun initList(helper: BaseViewHolder, data: List<String>) {
        val issuesAdapter = ItemsAdapter(R.layout.item_issue_detail_type_custom_field_list, data)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = issuesAdapter
    }

    private fun items(data: Any?): List<String> {
        val items = mutableListOf<String>()
        when(data) {
            is String -> items.add(data)
            is List<*> -> items.addAll(data as List<String>)
        }
        // A fresh list is returned each time, so the adapter never shares the item's own list.
        return items
    }
}
