package com.welvetia.redmine.other.diff

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.entity.node.BaseNode
import com.welvetia.redmine.domain.dto.projects.Project

/**
 * Rows of the project tree are the same project when their ids match; a row is redrawn when its
 * name, place in the tree or sub-projects changed.
 */
class ProjectDiffUtil : DiffUtil.ItemCallback<BaseNode>() {

    override fun areItemsTheSame(oldItem: BaseNode, newItem: BaseNode): Boolean =
        oldItem is Project && newItem is Project && oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: BaseNode, newItem: BaseNode): Boolean {
        if (oldItem !is Project || newItem !is Project) return false
        return oldItem.name == newItem.name && oldItem.level == newItem.level &&
            oldItem.childNode?.size == newItem.childNode?.size
    }
}
