/*
 * Each SearchEntity carries an item type for the layout and an untyped data payload. Both convert
 * and open branch on the runtime class of that payload. Issues reuse the issue row layout and
 * binder, while projects and generic results share item_search with a title and a detail line.
 */
package com.welvetia.redmine.view.adapter.search

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.search.SearchResult
import com.welvetia.redmine.domain.vo.SearchEntity
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import com.welvetia.redmine.view.adapter.issue.bindIssue

/**
 * Search hits: issues (as in the issue lists, coloured by priority), projects and other results of
 * the server's search. A tap opens the issue or project; other hits open their page in the
 * browser.
 */
class SearchAdapter(private val colorsPriority: Map<Int, Priority> = mapOf()) :
    BaseMultiItemQuickAdapter<SearchEntity, BaseViewHolder>(), LoadMoreModule {

    init {
        addItemType(SearchEntity.TYPE_ISSUE, R.layout.item_issues_section)
        addItemType(SearchEntity.TYPE_PROJECT, R.layout.item_search)
        addItemType(SearchEntity.TYPE_OTHER, R.layout.item_search)
        // Set in init, so a screen that later calls setOnItemClickListener replaces this routing.
        setOnItemClickListener { _, _, position -> open(getItem(position).data) }
    }

    override fun convert(holder: BaseViewHolder, item: SearchEntity) {
        // A payload that matches no branch leaves the recycled row's views as they were.
        when (val data = item.data) {
            is Issue -> holder.bindIssue(data, colorsPriority)
            is Project -> holder.setText(R.id.title, data.name).setText(R.id.detail, data.description)
            is SearchResult -> holder.setText(R.id.title, data.title).setText(R.id.detail, data.description)
        }
    }

    private fun open(data: Any?) {
        when {
            data is Issue -> IssueDetailActivity.start(context, data.id, data.subject)
            data is Project -> ProjectDetailActivity.start(context, data.id, data.name)
            // Generic results are routed by their type string. Any type starting with "issue"
            // opens the issue by id alone, without a subject; a null type fails this test.
            data is SearchResult && data.type?.startsWith("issue") == true -> IssueDetailActivity.start(context, data.id)
            // The first true branch wins, so a project result reaches this line only when its type
            // did not start with "issue".
            data is SearchResult && data.type == "project" -> ProjectDetailActivity.start(context, data.id, data.title)
            // Null data, or data of any other class, matches no branch and the tap does nothing.
            data is SearchResult -> Utils.openUrlInBrowser(context, data.url)
        }
    }
}
