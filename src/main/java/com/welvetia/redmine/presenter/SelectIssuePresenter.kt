/*
 * Loads issues page by page for an issue picker, optionally limited to the project id the view
 * supplies, and also runs a one-off text search. onRefresh fetches from offset zero and replaces
 * the list, while onLoadMoreData asks for the next page at the running count and appends it, until
 * that count reaches the server's total. The isRefresh and isLoadMore flags are set before each
 * request and read in its success callback to choose replace or append. mCurrentCounter and
 * mTotalCountItems carry paging state between calls and change only when a non-empty page arrives.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.mapper.IssueSectionMapper
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.view.BaseView

class SelectIssuePresenter(private val view: ISelectIssue) : BasePresenter() {
    companion object {
        private const val TAG = "SelectIssuePresenter"
        /**
         * Page size sent as "limit"; a load-more page shorter than this is taken as the last one.
         */
        private const val LIMIT_ITEM = 25
    }

    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false
    private var mCurrentCounter: Int = 0
    /**
     * Starts at the page size so the first onLoadMoreData check passes before any total is known;
     * the server's totalCount replaces it after each non-empty page.
     */
    private var mTotalCountItems: Int = LIMIT_ITEM

    override fun onCreate(savedInstanceState: Bundle?) {
        onRefresh()
    }

    fun onRefresh() {
        isRefresh = true
        isLoadMore = false
        // Resetting the counter makes a refresh start at the first page and restart the offset for
        // later load-more calls.
        mCurrentCounter = 0
        fetchIssuesFromProject(0)
    }

    fun onLoadMoreData() {
        isLoadMore = true
        isRefresh = false
        // Example: with a total of 60, pages of 25 are fetched at offsets 25 and 50; once the
        // counter reaches 60 the call only shows the end marker.
        if (mCurrentCounter < mTotalCountItems) {
            fetchIssuesFromProject(mCurrentCounter)
        } else {
            view.showLoadMoreEndData()
        }
    }

    private fun fetchIssuesFromProject(offset: Int) {
        // Only a refresh shows the full loading indicator; load-more requests skip it.
        if (isRefresh && !isLoadMore) view.showLoading()

        val filters = HashMap<String, String>()
        // project_id is sent only for a non-empty id, so without one the query is not limited to a
        // project.
        if (!view.projectId().isNullOrEmpty()) filters["project_id"] = view.projectId() ?: ""

        filters["offset"] = offset.toString()
        filters["limit"] = LIMIT_ITEM.toString()

        val subscription = api.getIssues(filters)
            .subscribe({ result ->
                view.hideLoading()
                if (result?.issues.isNullOrEmpty().not()) {
                    val listIssueSection = IssueSectionMapper().map(result?.issues ?: emptyList())
                    // The flag is read when the response arrives, so the mode set by the latest
                    // onRefresh or onLoadMoreData call decides replace or append.
                    if (isRefresh) {
                        view.showIssuesList(listIssueSection)
                    } else {
                        view.showIssuesLoadMore(listIssueSection)
                        // Example: 25 requested and 12 returned means there is nothing further to
                        // load.
                        if (listIssueSection.size < LIMIT_ITEM) {
                            view.showLoadMoreEndData()
                        }
                    }
                    // A missing total becomes 0, after which onLoadMoreData stops fetching and
                    // shows the end marker.
                    mTotalCountItems = result?.totalCount ?: 0
                    mCurrentCounter += listIssueSection.size
                } else {
                    // An empty result shows the empty state even during load-more, and the
                    // counters stay as they were.
                    view.showEmptyList()
                }
            }, { e ->
                ErrorRouteHelper.route(view, e)
                view.hideLoading()
                // The load-more failure is shown only after at least one page has loaded.
                if (mCurrentCounter > 0) {
                    view.showLoadMoreFail()
                }
                Log.i(TAG, "Error")
            })
        addSubscription(subscription)
    }

    /**
     * Sends the query text with offset 0 and limit 100 in a single request; the results always
     * replace the list.
     */
    fun search(text: String?) {
        view.showLoading()
        val filters = HashMap<String, String>()
        // A null query is sent as an empty string.
        filters["easy_query_q"] = text ?: ""
        if (!view.projectId().isNullOrEmpty()) filters["project_id"] = view.projectId() ?: ""

        if (isRefresh && !isLoadMore) view.showLoading()

        filters["offset"] = "0"
        filters["limit"] = "100"

        val subscription = api.getIssues(filters)
            .subscribe({ result ->
                view.hideLoading()
                if (result.issues.isNullOrEmpty().not()) {
                    // From a list response, elements that are not Issue instances are dropped
                    // before mapping.
                    val array: List<Issue> = if (result.issues is ArrayList<*>) {
                        (result.issues as ArrayList<Any?>).filter { it is Issue }
                            .mapNotNull { it as? Issue }
                    } else if ((result.issues as Any?) is String) {
                        (result.issues as Any? as String)
                            .split(", ")
                            .filter { (it as Any) is Issue }
                            .mapNotNull { it as? Issue }
                    } else {
                        emptyList()
                    }
                    val listIssueSection = IssueSectionMapper().map(array)
                    view.showIssuesList(listIssueSection)
                    // Search results are not paged, so load-more is closed as soon as they are
                    // shown.
                    view.showLoadMoreEndData()
                } else {
                    view.showEmptyList()
                }
            }, { e ->
                ErrorRouteHelper.route(view, e)
                view.hideLoading()
            })
        addSubscription(subscription)
    }

    interface ISelectIssue : BaseView {
        fun showLoading()
        fun hideLoading()
        fun projectId(): String?
        fun showEmptyList()
        fun showIssuesList(issues: List<IssueSection>)
        fun showIssuesLoadMore(list: List<IssueSection>)
        fun showLoadMoreEndData()
        fun showLoadMoreFail()
    }
}
