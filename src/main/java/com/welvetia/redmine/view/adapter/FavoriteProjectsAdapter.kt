/*
 * Paging and drag reordering come from the mixed-in LoadMoreModule and DraggableModule; this class
 * only binds the name.
 */
package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.projects.Project

/**
 * The favourite projects, a flat list with the favourite mark on every row.
 */
class FavoriteProjectsAdapter(data: MutableList<Project>) :
    BaseQuickAdapter<Project, BaseViewHolder>(R.layout.item_projects, data), LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: Project) {
        // The expand icon of the shared item_projects layout is hidden on every row, which keeps
        // the list flat.
        holder.setText(R.id.name, item.name)
            .setGone(R.id.img_expand, true)
    }
}
