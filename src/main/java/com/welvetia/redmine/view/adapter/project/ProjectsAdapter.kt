/*
 * A single node provider draws every row, so getItemType and the provider's itemViewType both
 * return 0. Replacing the favourite map triggers a full rebind, and the arrow's child click drives
 * the expand and collapse of the base node adapter.
 */
package com.welvetia.redmine.view.adapter.project

import android.view.View
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.FavoriteProject
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.extensions.dip
import com.welvetia.redmine.view.activity.ProjectDetailActivity

/**
 * The project tree (roots from flatTreeList): sub-projects are indented by level and shown when
 * the arrow of their parent is tapped; favourites are marked. A tap opens the project unless the
 * screen sets its own item click.
 */
class ProjectsAdapter : BaseNodeAdapter(), LoadMoreModule {

    /**
     * Keyed by project id. It stays empty until setFavorites is called, so no star shows before
     * then.
     */
    private var favorites: Map<Int, FavoriteProject> = mapOf()

    init {
        addNodeProvider(ProjectProvider())
    }

    fun setFavorites(favorites: Map<Int, FavoriteProject>) {
        this.favorites = favorites
        // Every row is rebound because any visible project may have gained or lost its star.
        notifyDataSetChanged()
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int = 0

    private inner class ProjectProvider : BaseNodeProvider() {

        override val itemViewType: Int = 0

        override val layoutId: Int = R.layout.item_projects

        init {
            addChildClickViewIds(R.id.img_expand)
        }

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // The cast assumes every node given to the adapter is a Project; any other node type
            // throws ClassCastException.
            val project = item as Project
            helper.setText(R.id.name, project.name)
                .setGone(R.id.favorite, !favorites.containsKey(project.id))
                .setGone(R.id.img_expand, project.childNode.isNullOrEmpty())
            // The arrow is turned 180 degrees while the node is expanded; the rebind after
            // expandOrCollapse updates it.
            helper.getView<View>(R.id.img_expand).rotation = if (project.isExpanded) 180f else 0f
            // Start padding grows by 16dp per level: a root at level 0 gets dip(16), a level-2
            // node gets dip(48). Top, end and bottom padding are kept.
            helper.itemView.setPaddingRelative(dip(16 + project.level * 16), helper.itemView.paddingTop,
                helper.itemView.paddingEnd, helper.itemView.paddingBottom)
        }

        override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            val project = data as Project
            ProjectDetailActivity.start(context, project.id, project.name)
        }

        override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
            // Only the arrow is registered as a child click view, so this always toggles the node
            // at position.
            expandOrCollapse(position)
        }
    }
}
