/*
 * The tick for each row comes from filterUsingMap, which starts empty, so no row is ticked before
 * setFilterUsingMap.
 */
package com.welvetia.redmine.view.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.CustomQuery

/**
 * The server's saved queries; those already kept as filters (ids in the using map) are ticked.
 */
class CustomQueryAdapter(data: MutableList<CustomQuery>) :
    BaseQuickAdapter<CustomQuery, BaseViewHolder>(R.layout.list_item_select_in_dialog, data) {

    private var filterUsingMap: Map<String, Boolean> = mapOf()

    /**
     * Replaces the whole map and rebinds every row, since any row's tick may change.
     */
    fun setFilterUsingMap(map: Map<String, Boolean>) {
        filterUsingMap = map
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CustomQuery) {
        holder.setText(R.id.title, item.name)
        // Keys are strings, so queryId 7 matches key "7"; a missing key or false leaves the box
        // unticked.
        holder.getView<CheckBox>(R.id.check).isChecked =
            filterUsingMap[item.queryId.toString()] == true
    }
}
