package com.welvetia.redmine.view.adapter.issue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.relations.Relation

/**
 * The relations of an issue: the issue on the other side, the relation type and that issue's
 * status. The remove button is a child click.
 */
class IssueRelationAdapter(data: MutableList<Relation>) :
    BaseQuickAdapter<Relation, BaseViewHolder>(R.layout.item_issue_detail_type_relation, data) {

    init {
        addChildClickViewIds(R.id.btn_relation_remove)
    }

    override fun convert(holder: BaseViewHolder, item: Relation) {
        val issue = item.oppositeIssue
        holder.setText(R.id.title, "#${issue?.id ?: item.issueToId} ${issue?.subject.orEmpty()}")
            .setText(R.id.status, listOfNotNull(item.relationType?.replace('_', ' '), issue?.status?.name).joinToString(" · "))
    }
}
