/*
 * Shows a version-type custom field as a flexbox row of versions; tapping one opens its detail
 * screen. The item's data is filtered down to the Version elements of a list, so any other value
 * leaves the row empty. The structure matches the user field provider and differs only in the
 * element type, the item layout and the target screen.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.view.activity.VersionDetailActivity
import com.welvetia.redmine.view.adapter.VersionAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class CustomFieldVersionProvider : BaseItemProvider<IssueDetailEntity>() {

    /**
     * Items of type 9 are routed here by the multi-type adapter.
     */
    override val itemViewType: Int = 9

    override val layoutId: Int = R.layout.item_list_inner_recycer_view

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        val data = item.data
        val versions = mutableListOf<Version>()
        when (data) {
            is ArrayList<*> -> {
                // Elements that are not Version are dropped, so mixed lists bind without error.
                for (element in data) {
                    if (element is Version) versions.add(element)
                }
            }
            is String -> {
                val splittedData = data.split(", ")
                for (element in splittedData) {
                    if (element is Version) versions.add(element)
                }
            }
        }
        initVersions(helper, versions)
    }

    /**
     * A new adapter per bind keeps recycled rows from showing an earlier item's versions.
     */
    private fun initVersions(helper: BaseViewHolder, versions: List<Version>) {
        val adapter = VersionAdapter(R.layout.item_issue_detail_type_custom_field_version, versions)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
        val layoutManager = FlexboxLayoutManager(recyclerView.context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // The version is looked up in this row's adapter by the tapped position.
        adapter.setOnItemClickListener { _, _, position ->
            val version = adapter.getItem(position)
            // The id, name and project id are handed to the detail screen as strings, with the
            // project read through a null-safe call.
            VersionDetailActivity.start(context, version.id.toString(), version.name, version.project?.id.toString())
        }
    }
}
