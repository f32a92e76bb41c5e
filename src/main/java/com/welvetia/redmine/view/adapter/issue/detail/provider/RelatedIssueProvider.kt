/*
 * Shows an issue's relations in a nested vertical list inside one detail row. convert builds the
 * relation list from the entity's data and gives a copy to a new IssueRelationAdapter. Tapping a
 * row opens the opposite issue's detail screen. Tapping a child view asks for confirmation and
 * then posts a RemoveRelationEvent, so the removal itself is handled by an EventBus listener
 * elsewhere.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.relations.Relation
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.domain.vo.RemoveRelationEvent
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.adapter.issue.IssueRelationAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import org.greenrobot.eventbus.EventBus

/**
 * Provider of Related Issues.
 */
class RelatedIssueProvider : BaseItemProvider<IssueDetailEntity>() {
    /**
     * Must equal the view type that the owning adapter gives relation entries.
     */
    override val itemViewType: Int = 13

    override val layoutId: Int = R.layout.item_list_inner_recycer_view

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {

        // An ArrayList keeps only its Relation elements, so a list of three with one other object
        // gives two; other data falls through to the next branches and ends as an empty list.
        val relations = (item.data as? ArrayList<*>)?.mapNotNull { it as? Relation }?.toMutableList() ?: run {
            val dataStr = item.data as? String

            dataStr?.split(", ")?.mapNotNull { it as? Relation }
        } ?: run {
            mutableListOf()
        }

        // The adapter gets its own copy, while the click handlers index into relations or into a
        // fresh list built the same way.
        val relationAdapter = IssueRelationAdapter(relations.toMutableList())

        helper.getView<RecyclerView>(R.id.recycler_view)
            .run {
                layoutManager = LinearLayoutManager(this.context)
                adapter = relationAdapter
            }

        relationAdapter.setOnItemClickListener { _, _, position ->
            val issue = relations[position].oppositeIssue
            IssueDetailActivity.start(context, issue?.id)
        }

        relationAdapter.setOnItemChildClickListener { _, _, position ->
            val relationEntities = (item.data as? ArrayList<*>)?.mapNotNull { it as? Relation }?.toMutableList() ?: run {
                val dataStr = item.data as? String
                val relationsTemp = mutableListOf<Relation>()
                dataStr?.split(", ")?.map { it as? Relation }?.let {
                    relationsTemp.addAll(it.filterNotNull())
                }
                relationsTemp
            }
            showConfirmDelete(relationEntities[position])
        }
    }

    private fun showConfirmDelete(relation: Relation) {
        MaterialAlertDialogBuilder(context).run {
            setTitle(R.string.action_confirm)
            setMessage(R.string.issue_relation_delete_confirm)
            // Confirming only posts the relation id; this list is not changed here.
            setPositiveButton(R.string.file_delete) { _, _ ->
                EventBus.getDefault().post(RemoveRelationEvent(relation.id))
            }
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            create().show()
        }
    }
}
