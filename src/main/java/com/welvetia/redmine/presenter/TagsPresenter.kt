package com.welvetia.redmine.presenter

import android.content.Intent
import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.IssueDetailDto
import com.welvetia.redmine.domain.vo.Tag
import com.welvetia.redmine.view.BaseView

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

/**
 * Tags of one issue: every tag the server knows, filtered by the search text, with the issue's
 * tags ticked. Taps tick or untick a tag, a typed name that is no tag yet can be added, and
 * confirm saves the ticked tags on the issue.
 */
class TagsPresenter(private val view: ITags) : BasePresenter() {

    private var allTags: List<String> = emptyList()
    private val selectedTags = linkedSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        view.showLoading()
        val request = Observable.zip(api.getIssueDetail(view.getIssueId()), api.getIssueTags(),
            BiFunction { detail: IssueDetailDto, tags: List<String> -> Pair(detail.issue?.tags.orEmpty(), tags) })
        addSubscription(request.subscribe({ (issueTags, tags) ->
            view.hideLoading()
            selectedTags.addAll(issueTags)
            allTags = (issueTags + tags).distinct()
            showTags()
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        }))
    }

    fun onTextChanged() = showTags()

    fun clickAdd() = addTag(view.searchText().trim())

    fun onItemClick(tag: Tag) {
        when {
            tag.isActionAdd -> addTag(tag.name)
            tag.isSelected -> selectedTags.remove(tag.name)
            else -> selectedTags.add(tag.name)
        }
        showTags()
    }

    fun confirm() {
        view.showLoading()
        addSubscription(api.setTags(view.getIssueId() ?: "", selectedTags.toList()).subscribe({
            view.hideLoading()
            view.finishPageAndConfirm(Intent())
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        }))
    }

    private fun addTag(name: String) {
        if (name.isEmpty()) return
        if (allTags.none { it.equals(name, true) }) allTags = listOf(name) + allTags
        selectedTags.add(allTags.first { it.equals(name, true) })
        showTags()
    }

    /**
     * The tags that contain the search text; a text that names no tag comes first as the row that
     * adds it.
     */
    private fun showTags() {
        val text = view.searchText().trim()
        val items = allTags.filter { it.contains(text, true) }.map { Tag(it, it in selectedTags) }.toMutableList()
        if (text.isNotEmpty() && allTags.none { it.equals(text, true) }) items.add(0, Tag(text, isActionAdd = true))
        if (items.isEmpty()) view.showEmptyList() else view.showTags(items)
    }

    interface ITags : BaseView {
        fun showLoading()
        fun hideLoading()
        fun getIssueId(): String?
        fun showTags(items: List<Tag>)
        fun showEmptyList()
        fun searchText(): String
        fun finishPageAndConfirm(intent: Intent)
    }
}
