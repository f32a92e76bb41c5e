/*
 * Loads the three lookup lists an issue filter screen needs (issue priorities, statuses and
 * trackers) and hands each to its own view method. onCreate starts the three fetches one after
 * another. Each fetch first reads the account's cached list from its manager. Only when that list
 * is null or empty does it request the list from the API, then write a non-empty answer back
 * through the manager's update and show it. The fetches share no state, so one list can appear
 * while another is still loading or has failed, and each failure is passed to ErrorRouteHelper
 * with the view.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.issues.priority.PriorityDto
import com.welvetia.redmine.domain.dto.issues.status.IssuesStatusDto
import com.welvetia.redmine.domain.dto.issues.tracker.TrackerDto
import com.welvetia.redmine.view.BaseView

class FilterIssuePresenter(private val mView: IFilterIssue) : BasePresenter() {
    companion object {
        private const val TAG: String = "FilterIssuePresenter"
    }

    /**
     * Call once when the screen is built; calling again repeats the cache checks and starts new
     * requests for any list still missing from the cache.
     */
    fun onCreate() {
        fetchIssuePriorities()
        fetchIssueStatuses()
        fetchIssueTrackers()
    }

    // Cached values are shown when present, otherwise they are loaded from the API
    private fun fetchIssueStatuses() {
        val issueStatuses: List<Status>? = IssueStatusManager.getAllForAccount()
        if (!issueStatuses.isNullOrEmpty()) {
            mView.showIssueStatuses(issueStatuses)
        } else {
            // An empty or null list from the API is ignored: nothing is shown and nothing is
            // cached, so the next call goes to the API again.
            val dataObservable = api.issueStatus()
            val subscription = dataObservable
                .subscribe({ response: IssuesStatusDto ->
                    if (!response.issueStatuses.isNullOrEmpty()) {
                        IssueStatusManager.update(response.issueStatuses)
                        mView.showIssueStatuses(response.issueStatuses)
                    }
                }, { error: Throwable ->
                    ErrorRouteHelper.route(mView, error)
                })
            addSubscription(subscription)
        }
    }

    private fun fetchIssueTrackers() {
        val trackers: List<Tracker>? = IssueTrackerManager.getAllForAccount()
        if (!trackers.isNullOrEmpty()) {
            mView.showIssueTrackers(trackers)
        } else {
            val dataObservable = api.issueTrackers()
            val subscription = dataObservable
                .subscribe({ response: TrackerDto ->
                    if (!response.trackers.isNullOrEmpty()) {
                        // Here the list is shown before it is cached, while the status path caches
                        // first; the view receives the same list either way.
                        mView.showIssueTrackers(response.trackers)
                        IssueTrackerManager.update(response.trackers)
                    }
                }, { error: Throwable ->
                    ErrorRouteHelper.route(mView, error)
                })
            addSubscription(subscription)
        }
    }

    private fun fetchIssuePriorities() {
        val trackers: List<Priority>? = IssuePriorityManager.getAllForAccount()
        if (!trackers.isNullOrEmpty()) {
            mView.showIssuePriority(trackers)
        } else {
            val dataObservable = api.issuePriorities()
            val subscription = dataObservable
                .subscribe({ response: PriorityDto ->
                    if (!response.priorities.isNullOrEmpty()) {
                        mView.showIssuePriority(response.priorities)
                        IssuePriorityManager.update(response.priorities)
                    }
                }, { error: Throwable ->
                    ErrorRouteHelper.route(mView, error)
                })
            addSubscription(subscription)
        }
    }

    /**
     * Callbacks the presenter drives; each of the three show methods is called only with a
     * non-empty list, taken from the cache or from the API.
     */
    interface IFilterIssue : BaseView {
        fun showIssueStatuses(statuses: List<Status>)

        fun showIssuePriority(priorities: List<Priority>)

        fun showIssueTrackers(trackers: List<Tracker>)

        fun projectId(): String?
        fun isFixedProject(): Boolean
    }
}
