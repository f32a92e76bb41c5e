package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.TimeReportSection
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.spentHours

/**
 * Time entries by day: a header with the date and the day's total hours (from setSectionTime),
 * then the day's entries. The delete button shows only when the list is editable.
 */
class TimeReportActionsAdapter(data: MutableList<TimeReportSection>) :
    BaseSectionQuickAdapter<TimeReportSection, BaseViewHolder>(
        R.layout.list_section_time_action, R.layout.item_time_report_actions, data
    ), LoadMoreModule {

    private val sectionTime = HashMap<String, Double>()
    private var isEditable = false

    init {
        addChildClickViewIds(R.id.btn_action_delete)
    }

    /** Totals of the days by their header date (yyyy-MM-dd); later pages add theirs. */
    fun setSectionTime(map: Map<String, Double>) {
        sectionTime.putAll(map)
    }

    fun setEditable(isEditable: Boolean) {
        this.isEditable = isEditable
        notifyDataSetChanged()
    }

    override fun convertHeader(helper: BaseViewHolder, item: TimeReportSection) {
        helper.setText(R.id.section_title, item.header.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy"))
            .setText(R.id.section_time, sectionTime[item.header]?.spentHours())
    }

    override fun convert(holder: BaseViewHolder, item: TimeReportSection) {
        val entry = item.timeEntry
        val issue = entry?.issue
        holder.setText(R.id.title, if (issue?.id != null) "#${issue.id} ${issue.subject.orEmpty()}" else entry?.project?.name)
            .setText(R.id.detail, listOfNotNull(entry?.project?.name, entry?.activity?.name, entry?.comments?.takeIf { it.isNotBlank() }).joinToString(" · "))
            .setText(R.id.hours, entry?.hoursFormatted)
            .setGone(R.id.btn_action_delete, !isEditable)
    }
}
