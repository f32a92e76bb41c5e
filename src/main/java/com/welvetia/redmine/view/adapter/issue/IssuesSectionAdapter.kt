/*
 * Rows are bound through bindIssue, an internal BaseViewHolder extension, so other adapters in the
 * module can draw the same row. Colours come from the map set by setColorsPriority.
 */
package com.welvetia.redmine.view.adapter.issue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.vo.IssueSection

/**
 * A list of issues: subject, "#id · status · project", and a strip in the colour set for the
 * issue's priority.
 */
class IssuesSectionAdapter : BaseQuickAdapter<IssueSection, BaseViewHolder>(R.layout.item_issues_section),
    LoadMoreModule, DraggableModule {

    private var colorsPriority: Map<Int, Priority> = mapOf()

    /**
     * Does not notify, so rows bound before the call keep their old colour until they are rebound.
     */
    fun setColorsPriority(colors: Map<Int, Priority>) {
        colorsPriority = colors
    }

    override fun convert(holder: BaseViewHolder, item: IssueSection) {
        holder.bindIssue(item.issue, colorsPriority)
    }
}

/** Binds an issue to an item_issues_section row. */
internal fun BaseViewHolder.bindIssue(issue: Issue?, colorsPriority: Map<Int, Priority>) {
    // A missing issue, priority, map entry or colour, or a colour of 0, all end in DEFAULT_COLOR;
    // e.g. a Priority whose color is 0 counts as unset.
    val color = colorsPriority[issue?.priority?.idPriority]?.color?.takeIf { it != 0 }
    setText(R.id.task, issue?.subject)
        .setText(R.id.detail, listOfNotNull("#${issue?.idIssue.orEmpty()}", issue?.status?.name, issue?.project?.name).joinToString(" · "))
        .setBackgroundColor(R.id.view_priority, color ?: IssuePriorityManager.DEFAULT_COLOR)
}
