/*
 * BaseSectionQuickAdapter sends header items to convertHeader with list_section_issue and version
 * items to convert with item_version_section.
 */
package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.VersionSection
import com.welvetia.redmine.other.extensions.dateFormatted

/**
 * The versions of a project under the headers open / locked / closed; closed ones are dimmed.
 */
class VersionSectionAdapter(data: MutableList<VersionSection>) :
    BaseSectionQuickAdapter<VersionSection, BaseViewHolder>(
        R.layout.list_section_issue, R.layout.item_version_section, data
    ) {

    override fun convertHeader(helper: BaseViewHolder, item: VersionSection) {
        helper.setText(R.id.section_title, item.title)
        // The shared header layout has a time field that version headers leave unused, so it is
        // hidden.
        helper.setGone(R.id.section_time, true)
    }

    override fun convert(holder: BaseViewHolder, item: VersionSection) {
        val version = item.version
        // Due dates are reformatted from yyyy-MM-dd to dd.MM.yyyy; the date view is hidden when
        // dueDate is null or empty.
        holder.setText(R.id.title, version?.name)
            .setText(R.id.date, version?.dueDate.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy"))
            .setGone(R.id.date, version?.dueDate.isNullOrEmpty())
        // Alpha is set on every bind, in both cases, so a reused row never keeps the dimming.
        holder.itemView.alpha = if (item.isClosed) 0.5f else 1f
    }
}
