/*
 * Runs paged searches for the text the view supplies and returns results as SearchEntity lists.
 * onRefreshData restarts from offset 0, and onLoadMoreData continues from mCurrentCounter until it
 * reaches the server's total count. fetchAllResult sends numeric text to a direct issue lookup,
 * and other text longer than two trimmed characters to an issue, project or general search chosen
 * by the view's filters. isLoadedResult holds off new searches while one is pending, and isRefresh
 * decides whether results replace or extend the list. A failed issue lookup or a failed first-page
 * issue or project search falls back to a general query from offset 0.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.vo.SearchEntity
import com.welvetia.redmine.view.BaseView

class SearchPresenter(private val view: ISearch) : BasePresenter() {

    companion object {
        private const val TAG = "SearchPresenter"
        /**
         * Page size sent as limit with every paged search.
         */
        private const val LIMIT_ITEM = 100
    }

    interface ISearch : BaseView {
        fun showLoading()
        fun hideLoading()
        fun searchText(): String
        fun openIssuePage(id: Int?)
        fun showSearchHint(textResId: Int)
        fun showSearchResult(items: List<SearchEntity>)
        fun showSearchResultLoadMore(items: List<SearchEntity>)
        fun showLoadMoreFail()
        fun showEmptyList()
        fun showLoadMoreEndData()
        fun filters(): Array<String>?
    }

    private var isLoadMore = false
    private var isRefresh = false
    private var mCurrentCounter: Int = 0
    /**
     * Starts at one page so the first load-more is allowed before any response; each non-empty
     * page replaces it with the server's totalCount.
     */
    private var mTotalCountItems: Int = 100
    /**
     * False while a search request is in flight; fetchAllResult starts no paged search until it is
     * true again.
     */
    private var isLoadedResult: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            isIssueSearch() -> view.showSearchHint(R.string.search_issue_hint)
            isProjectSearch() -> view.showSearchHint(R.string.search_project_hint)
            else -> view.showSearchHint(R.string.search_hint)
        }
    }

    fun onRefreshData() {
        isRefresh = true
        isLoadMore = false
        // Resetting the counter makes later load-more offsets count from the fresh first page.
        mCurrentCounter = 0
        fetchAllResult(0)
    }

    fun onLoadMoreData() {
        isLoadMore = true
        isRefresh = false
        // With totalCount 250 and pages of 100, offsets 0, 100 and 200 are fetched,
        // mCurrentCounter reaches 250 and the next call shows the end marker.
        if (mCurrentCounter < mTotalCountItems) {
            fetchAllResult(mCurrentCounter)
        } else {
            view.showLoadMoreEndData()
        }
    }

    private fun fetchAllResult(offset: Int) {
        val searchText = view.searchText()
        // Text that parses as an Int is treated as an issue id; the offset is not used and at most
        // that one issue is shown.
        if (searchText.toIntOrNull() != null) {
            checkIssue(searchText)
        } else {
            // When the text is two characters or fewer after trimming, or a request is pending,
            // nothing is fetched and the flag is set back to true.
            if (searchText.trim().length > 2 && isLoadedResult) {
                when {
                    isIssueSearch() -> searchIssues(offset)
                    isProjectSearch() -> searchProjects(offset)
                    else -> searchByQuery(offset)
                }
            } else {
                isLoadedResult = true
            }
        }
    }

    private fun searchByQuery(offset: Int) {
        isLoadedResult = false
        // Each filter name from the view becomes a key set to "1" next to the q text.
        val filters = hashMapOf("q" to view.searchText())
        view.filters()?.forEach { filter ->
            filters[filter] = "1"
        }
        if (isRefresh && !isLoadMore) {
            view.showLoading()
        }
        filters["offset"] = "$offset"
        filters["limit"] = LIMIT_ITEM.toString()
        api.getSearch(filters)
            .subscribe({ data ->
                view.hideLoading()
                isLoadedResult = true
                val results = data.results
                // An empty page shows the empty list even on load-more and leaves both counters
                // unchanged.
                if (results.isNullOrEmpty()) {
                    view.showEmptyList()
                } else {
                    // General results are tagged 2 here, issues 0 and projects 1 when wrapped in
                    // SearchEntity.
                    val result = results.map { SearchEntity(2, it) }
                    if (isRefresh) {
                        view.showSearchResult(result)
                    } else {
                        view.showSearchResultLoadMore(result)
                    }
                    // A missing totalCount becomes 0, so the next load-more shows the end marker.
                    mTotalCountItems = data.totalCount ?: 0
                    mCurrentCounter += result.size
                }
            }, { throwable ->
                ErrorRouteHelper.route(view, throwable)
                isLoadedResult = true
                view.hideLoading()
                // The load-more failure is shown only when some results are already listed.
                if (mCurrentCounter > 0) {
                    view.showLoadMoreFail()
                }
            }).apply(::addSubscription)
    }

    private fun searchIssues(offset: Int) {
        view.showLoading()
        isLoadedResult = false
        // Issue and project searches send the text as easy_query_q instead of q and do not add the
        // view's filter flags.
        val filters = hashMapOf<String, String>("easy_query_q" to view.searchText())
        if (isRefresh && !isLoadMore) {
            view.showLoading()
        }
        filters["offset"] = "$offset"
        filters["limit"] = LIMIT_ITEM.toString()
        api.getIssues(filters)
            .subscribe({ data ->
                view.hideLoading()
                isLoadedResult = true
                val list = data.issues
                if (list.isNullOrEmpty()) {
                    view.showEmptyList()
                } else {
                    val result = list.map { SearchEntity(0, it) }
                    if (isRefresh) {
                        view.showSearchResult(result)
                    } else {
                        view.showSearchResultLoadMore(result)
                    }
                    mTotalCountItems = data.totalCount ?: 0
                    mCurrentCounter += result.size
                }
            }, { throwable ->
                isLoadedResult = true
                searchFailed(throwable)
            }).apply(::addSubscription)
    }

    private fun searchProjects(offset: Int) {
        view.showLoading()
        isLoadedResult = false
        val filters = hashMapOf("easy_query_q" to view.searchText())
        if (isRefresh && !isLoadMore) {
            view.showLoading()
        }
        filters["offset"] = "$offset"
        filters["limit"] = LIMIT_ITEM.toString()
        api.getProjects(filters)
            .subscribe({ data ->
                view.hideLoading()
                isLoadedResult = true
                val list = data.projects
                if (list.isNullOrEmpty()) {
                    view.showEmptyList()
                } else {
                    val result = list.map { SearchEntity(1, it) }
                    if (isRefresh) {
                        view.showSearchResult(result)
                    } else {
                        view.showSearchResultLoadMore(result)
                    }
                    mTotalCountItems = data.totalCount ?: 0
                    mCurrentCounter += result.size
                }
            }, { throwable ->
                isLoadedResult = true
                searchFailed(throwable)
            }).apply(::addSubscription)
    }

    /**
     * A failed load-more shows the failure. A failed first issue or project search falls back to a
     * general query from offset 0; the original offset is not kept.
     */
    private fun searchFailed(throwable: Throwable) {
        if (isLoadMore) {
            ErrorRouteHelper.route(view, throwable)
            view.hideLoading()
            view.showLoadMoreFail()
        } else {
            searchByQuery(0)
        }
    }

    /**
     * Any failure of the id lookup, such as an unknown id, searches the same text as a general
     * query from offset 0.
     */
    private fun checkIssue(id: String) {
        view.showLoading()
        isLoadedResult = false
        api.getIssueDetail(id)
            .subscribe({ data ->
                isLoadedResult = true
                // A found issue replaces the list and load-more is closed, as there is no further
                // page.
                view.showSearchResult(arrayListOf(SearchEntity(0, data.issue)))
                view.showLoadMoreEndData()
                view.hideLoading()
            }, {
                isLoadedResult = true
                searchByQuery(0)
            }).apply(::addSubscription)
    }

    /**
     * When filters hold both "issues" and "projects", the issue search is used because it is
     * checked first in onCreate and fetchAllResult.
     */
    private fun isIssueSearch(): Boolean {
        val filters = view.filters() ?: arrayOf()
        return filters.contains("issues")
    }

    private fun isProjectSearch(): Boolean {
        val filters = view.filters() ?: arrayOf()
        return filters.contains("projects")
    }
}
