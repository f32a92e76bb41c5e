/*
 * Each IssueDetailEntity reports its own view type, and the library hands that row to the
 * registered provider for the type. Nine providers are registered in init, named for info, files,
 * comments, five custom-field kinds and related issues.
 */
package com.welvetia.redmine.view.adapter.issue.detail

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.view.adapter.issue.detail.provider.CommentProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.CustomFieldAttachmentProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.CustomFieldListProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.CustomFieldTextProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.CustomFieldUserProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.CustomFieldVersionProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.FilesProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.InfoProvider
import com.welvetia.redmine.view.adapter.issue.detail.provider.RelatedIssueProvider

/**
 * The rows of the issue page; each row's view type picks the provider that draws it.
 */
class IssueDetailAdapter : BaseProviderMultiAdapter<IssueDetailEntity>() {

    /**
     * The providers are registered up front, so every view type an entity can return must have its
     * provider registered here.
     */
    init {
        addItemProvider(InfoProvider())
        addItemProvider(FilesProvider())
        addItemProvider(CommentProvider())
        addItemProvider(CustomFieldTextProvider())
        addItemProvider(CustomFieldListProvider())
        addItemProvider(CustomFieldUserProvider())
        addItemProvider(CustomFieldVersionProvider())
        addItemProvider(CustomFieldAttachmentProvider())
        addItemProvider(RelatedIssueProvider())
    }

    /**
     * The adapter holds no type logic of its own: the row's type is whatever getViewType returns
     * for that entity.
     */
    override fun getItemType(data: List<IssueDetailEntity>, position: Int): Int = data[position].getViewType()
}
