/*
 * Loads pages of issues for a list screen and hands them to an IIssues view. It uses the saved
 * filter found by the view's selected id, or, when none matches, asks for the user's own assigned
 * issues. onRefreshData and onLoadMoreData set the refresh and load-more flags and pick an offset,
 * and fetchIssues builds the query parameters. Each page then reaches the view as a replacement
 * list or as an appended page, while mCurrentCounter and mTotalCountItems decide whether another
 * page may be requested.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log
import com.welvetia.redmine.domain.ModelImpl
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.mapper.IssuesMapper
import com.welvetia.redmine.domain.repository.EnumerationRepository
import com.welvetia.redmine.other.mapIds
import com.welvetia.redmine.view.BaseView
import com.google.gson.JsonObject
import io.reactivex.Observable

class IssuesPresenter(private val view: IIssues) : BasePresenter() {
    /**
     * Number of issues received so far; it is also the offset of the next page.
     */
    private var mCurrentCounter = 0
    /**
     * Total reported by the server; it starts at one page size so the first load-more is allowed
     * before any response has arrived.
     */
    private var mTotalCountItems = LIMIT_ITEM
    /**
     * isRefresh selects showIssuesList over showIssuesLoadMore when a page arrives; together with
     * isLoadMore it also decides whether the full loading indicator is shown.
     */
    private var isRefresh = false
    private var isLoadMore = false

    private val enumerationRepository: EnumerationRepository by lazy { EnumerationRepository(api) }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onRefreshData() {
        isRefresh = true
        isLoadMore = false
        mCurrentCounter = 0

        fetchIssues(0)
    }

    /**
     * Requests the next page at the current count, or tells the view there is nothing more once
     * the count reaches the total, e.g. 300 received of 300 ends paging.
     */
    fun onLoadMoreData() {
        isLoadMore = true
        isRefresh = false
        val offset = mCurrentCounter
        if (offset < mTotalCountItems) {
            fetchIssues(offset)
            return
        }
        view.showLoadMoreEndData()
    }

    /**
     * Fallback query used when no saved filter matches: issues assigned to the current user,
     * optionally sorted.
     */
    private fun fetchMeIssues(offset: Int) {
        if (isRefresh && !isLoadMore) {
            view.showLoading()
        }
        val params = HashMap<String, String>()
        val sorts = view.sortBy()
        if (sorts != null) {
            val sortOrder = if (view.isSortDesc()) ":desc" else ""
            params["sort"] = sorts + sortOrder
        }
        params["assigned_to_id"] = "me"
        params["offset"] = offset.toString()
        params["limit"] = LIMIT_ITEM.toString()
        val subscription = api.getIssues(params).subscribe({
            view.hideLoading()
            val listIssue = it?.issues
            if (listIssue.isNullOrEmpty()) {
                view.showEmptyList()
            } else {
                if (isRefresh) {
                    view.showIssuesList(listIssue)
                } else {
                    view.showIssuesLoadMore(listIssue)
                }
                // Total and count change only for non-empty pages, so an empty page leaves paging
                // state as it was.
                mTotalCountItems = it.totalCount!!
                mCurrentCounter += listIssue.size
            }
        }, {
            view.hideLoading()
            Log.i(TAG, "Error")
            ErrorRouteHelper.route(view, it)
            // A failure reports a load-more failure only if earlier pages exist; a failed first
            // load shows just the routed error.
            if (mCurrentCounter > 0) {
                view.showLoadMoreFail()
            }
        })
        addSubscription(subscription)
    }

    private fun fetchIssues(offset: Int) {
        // A missing filter turns the whole call into fetchMeIssues.
        val currentFilter = IssueFilterManager.getItem(view.filterSelectedId()) ?: return fetchMeIssues(offset)
        if (isRefresh && !isLoadMore) {
            view.showLoading()
        }
        val map = HashMap<String, String>()
        // Without a custom query, each filter field becomes an f[...] parameter; with one, the
        // server-side query id replaces all of them.
        if (currentFilter.customQueryId == null) {
            if (currentFilter.projectId != null) map["project_id"] = currentFilter.projectId ?: ""
            addEntityParam(map, "f[tracker_id]", currentFilter.trackers.map { it.id() })
            addEntityParam(map, "f[status_id]", currentFilter.statuses.map { it.id() })
            addEntityParam(map, "f[priority_id]", currentFilter.priorities.map { it.id() })
            // The two-element list is never empty, so f[due_date] is always set to "from|to" with
            // blanks for missing ends; a non-empty dueDateOption then overwrites it.
            addEntityParam(map, "f[due_date]", listOf(currentFilter.dueDateFrom ?: "", currentFilter.dueDateTo ?: ""))
            if (!currentFilter.dueDateOption.isNullOrEmpty()) map["f[due_date]"] = currentFilter.dueDateOption ?: ""
            if (currentFilter.authorId != null) map["f[author_id]"] = currentFilter.authorId ?: ""
            if (currentFilter.assignToId != null) map["f[assigned_to_id]"] = currentFilter.assignToId ?: ""
            if (currentFilter.watcherId != null) map["f[watcher_id][]"] = currentFilter.watcherId ?: ""
        } else {
            map["assigned_to_id"] = "me"
            map["query_id"] = currentFilter.customQueryId ?: ""
            if (currentFilter.customQueryProjectId != null) map["project_id"] = currentFilter.customQueryProjectId ?: ""
        }
        val oderBy = view.sortBy()
        if (oderBy != null) {
            val orderIssue = if (view.isSortDesc()) ":desc" else ""
            map["sort"] = oderBy + orderIssue
        }
        map["offset"] = offset.toString()
        map["limit"] = LIMIT_ITEM.toString()
        val subscription = api.getIssuesFilterJson(map).subscribe({
            view.hideLoading()
            parseAndShowResult(it)
        }, {
            view.hideLoading()
            Log.i(TAG, "Error")
            ErrorRouteHelper.route(view, it)
            if (mCurrentCounter > 0) {
                view.showLoadMoreFail()
            }
        })
        addSubscription(subscription)
    }

    // Joins the values with "|" into a single filter parameter; empty lists are skipped
    private fun addEntityParam(map: HashMap<String, String>, key: String, data: List<String?>?) {
        if (!data.isNullOrEmpty()) {
            map[key] = data.joinToString("|")
        }
    }

    /**
     * Fetches the priority scheme and gives the view its priorities in the map that mapIds
     * returns.
     */
    private fun checkAndFetchPriorities() {
        enumerationRepository.fetchPriorityScheme {
            view.showPriorities(it.mapIds())
        }
    }

    private fun parseAndShowResult(it: JsonObject) {
        // IssuesMapper yields the issue list and the total, which update the view and paging state
        // the same way fetchMeIssues does.
        val subscription = Observable.fromCallable { IssuesMapper().map(it) }
            .compose(ModelImpl.apply())
            .subscribe({ result ->
                val (listIssue, total) = result
                if (listIssue.isNullOrEmpty()) {
                    view.showEmptyList()
                } else {
                    if (isRefresh) {
                        view.showIssuesList(listIssue)
                    } else {
                        view.showIssuesLoadMore(listIssue)
                    }
                    mTotalCountItems = total
                    mCurrentCounter += listIssue.size
                }
            }, {
                ErrorRouteHelper.route(view, it)
            })
        addSubscription(subscription)
    }

    interface IIssues : BaseView {
        fun hideLoading()
        fun showIssuesList(issues: List<Issue>)
        fun showIssuesLoadMore(listIssue: List<Issue>?)
        fun showEmptyList()
        fun showLoading()
        fun showLoadMoreFail()
        fun showLoadMoreEndData()
        fun sortBy(): String?
        fun isSortDesc(): Boolean
        /**
         * Id of the saved filter to look up; no match means the assigned-to-me query.
         */
        fun filterSelectedId(): Long
        fun showPriorities(ids: Map<Int, Priority>)
    }

    companion object {
        private const val TAG = "IssuesPresenter"
        private const val LIMIT_ITEM = 100
    }
}
