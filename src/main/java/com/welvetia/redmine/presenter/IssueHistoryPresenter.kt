/*
 * Shows the change history of one issue. onRefresh loads statuses, trackers and priorities. Each
 * list is read from its local manager first, and only a missing or empty list is fetched from the
 * API; a non-empty reply is saved back to the manager. A per-list flag is set on success, and
 * every load ends in checkLoadData, which requests the issue detail only once all three flags are
 * set. The journals are then mapped together with the three lists into History entries for the
 * view. Errors from any request go through ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.mapper.HistoryMapper
import com.welvetia.redmine.domain.vo.History
import com.welvetia.redmine.view.BaseView

class IssueHistoryPresenter(private val view: IIssueHistory) : BasePresenter() {

    /**
     * These flags are set only on a cache hit or an API reply. An API error leaves its flag false,
     * so the issue detail is never requested.
     */
    private var isLoadedPriorities = false
    private var isLoadedStatus = false
    private var isLoadedTracker = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading begins as soon as the presenter is created.
        onRefresh()
    }

    /**
     * These lists are handed to HistoryMapper. They start empty and are replaced by the cached or
     * fetched value, which can be null when the API field is null.
     */
    private var statusList: List<Status>? = arrayListOf()
    private var trackerList: List<Tracker>? = arrayListOf()
    private var priorityList: List<Priority>? = arrayListOf()

    fun onRefresh() {
        fetchIssuePriorities()
        fetchIssueStatuses()
        fetchIssueTrackers()
    }

    /**
     * A null or blank id returns before showLoading, so no loading indicator is left showing.
     */
    private fun fetchIssueDetail() {
        val issueId = view.issueId()
        if (issueId.isNullOrBlank()) return

        view.showLoading()
        addSubscription(
            api.getIssueDetail(issueId = view.issueId())
                .subscribe({ issueDetail ->
                    val journals = issueDetail?.issue?.journals

                    // A null detail, a null issue and missing journals all land here, so the view
                    // shows the empty state instead of mapping nothing.
                    if (journals.isNullOrEmpty()) {
                        view.showEmptyList()
                    } else {
                        // This is why the detail waits for all three lists to be present.
                        val mapper = HistoryMapper(priorityList, statusList, trackerList)
                        val data = mapper.map(journals)
                        view.showHistoryChanges(data)
                    }
                    view.hideLoading()
                }, { throwable ->
                    view.hideLoading()
                    ErrorRouteHelper.route(view, throwable)
                })
        )
    }

    private fun fetchIssueStatuses() {
        // A non-empty cached list skips the network call entirely.
        statusList = IssueStatusManager.getAllForAccount()

        if (!statusList.isNullOrEmpty()) {
            isLoadedStatus = true
            checkLoadData()
            return
        }

        api.issueStatus()
            .subscribe({ list ->
                isLoadedStatus = true

                statusList = list.issueStatuses

                if (!statusList.isNullOrEmpty()) {
                    IssueStatusManager.update(statusList)
                }

                // The flag was set even if the reply list was empty, so an empty reply still lets
                // the detail load go ahead.
                checkLoadData()
            }, { error ->
                ErrorRouteHelper.route(view, error)
            }).apply { addSubscription(this) }
    }

    private fun fetchIssueTrackers() {
        trackerList = IssueTrackerManager.getAllForAccount()

        if (!trackerList.isNullOrEmpty()) {
            isLoadedTracker = true
            checkLoadData()
            return
        }

        api.issueTrackers()
            .subscribe({ list ->
                isLoadedTracker = true

                trackerList = list.trackers
                if (!trackerList.isNullOrEmpty()) {
                    IssueTrackerManager.update(trackerList)
                }

                checkLoadData()
            }, { error ->
                ErrorRouteHelper.route(view, error)
            }).apply { addSubscription(this) }
    }

    private fun fetchIssuePriorities() {
        priorityList = IssuePriorityManager.getAllForAccount()

        if (!priorityList.isNullOrEmpty()) {
            isLoadedPriorities = true
            checkLoadData()
            return
        }

        api.issuePriorities()
            .subscribe({ data ->
                isLoadedPriorities = true

                priorityList = data.priorities
                // This checks data.priorities directly, which is the value just assigned to
                // priorityList.
                if (!data.priorities.isNullOrEmpty()) {
                    IssuePriorityManager.update(data.priorities)
                }

                checkLoadData()
            }, { error ->
                ErrorRouteHelper.route(view, error)
            }).apply { addSubscription(this) }
    }

    // The issue detail is fetched only once priorities, trackers and statuses are available
    private fun checkLoadData() {
        // Example: priorities and statuses come from the cache and trackers come from the network.
        // The first two calls fall through, and the tracker reply triggers the fetch.
        if (isLoadedPriorities && isLoadedTracker && isLoadedStatus) {
            fetchIssueDetail()
        }
    }

    interface IIssueHistory : BaseView {

        fun issueId(): String?

        fun showLoading()

        fun hideLoading()

        fun showHistoryChanges(history: List<History>)

        fun showEmptyList()

    }

    companion object {
        private const val TAG = "IssueHistoryPresenter"
    }
}
