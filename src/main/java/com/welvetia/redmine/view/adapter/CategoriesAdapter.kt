package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.IssueCategory

/**
 * The issue categories of a project with their assignee; edit and delete are child clicks.
 */
class CategoriesAdapter(data: MutableList<IssueCategory>) :
    BaseQuickAdapter<IssueCategory, BaseViewHolder>(R.layout.item_categories, data) {

    init {
        addChildClickViewIds(R.id.img_edit, R.id.img_delete)
    }

    override fun convert(holder: BaseViewHolder, item: IssueCategory) {
        holder.setText(R.id.name, item.name)
            .setText(R.id.tv_assign, item.assignedTo?.name)
            .setGone(R.id.tv_assign, item.assignedTo == null)
    }
}
