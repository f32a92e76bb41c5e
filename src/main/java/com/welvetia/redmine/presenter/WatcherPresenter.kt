/*
 * Shows the watchers of an issue, or the memberships of a project when the view has no issue id.
 * onCreate calls onRefresh, which chooses between these two fetches by the issue id. switch adds
 * or removes the membership's user as a watcher through the API, then reports success or failure
 * to the view under that user's id. In selected mode, switch does nothing. Each request's
 * disposable is passed to addSubscription.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.Watcher
import com.welvetia.redmine.domain.dto.memberships.Membership
import com.welvetia.redmine.view.BaseView

class WatcherPresenter(private val view: IWatcher) : BasePresenter() {

    interface IWatcher : BaseView {
        fun showWatchers(watchers: List<Watcher>)
        fun issueId(): String?
        fun showEmptyList()
        fun showMemberships(memberships: List<Membership>)
        fun showSuccessRemoveWatcher(userId: String)
        fun showSuccessAddedWatcher(userId: String)
        fun showErrorAddedWatcher(userId: String)
        fun showErrorRemoveWatcher(userId: String)
        fun projectId(): String?
        fun isSelectedMode(): Boolean
        fun watcherIds(): ArrayList<String>
        fun hideLoading()
        fun showLoading()
    }

    companion object {
        private const val TAG = "WatcherPresenter"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        onRefresh()
    }

    fun onRefresh() {
        // A null or empty issue id leads to the memberships of view.projectId() instead of issue
        // watchers.
        if (view.issueId().isNullOrEmpty()) {
            fetchMembersForProjects()
            return
        }
        fetchIssue()
    }

    private fun fetchMembersForProjects() {
        // create params
        val params = HashMap<String, String>()
        // Only one request with a limit of 100 is made, so at most that many memberships are
        // shown.
        params["limit"] = "100"

        // process fetch project memberships
        view.showLoading()
        val disposable = api.getMembershipsForProject(view.projectId(), params).subscribe({
            view.hideLoading()
            // If the body or its membership list is null, the lambda returns without updating the
            // list; the loading indicator is already hidden.
            view.showMemberships(it?.memberships ?: return@subscribe)
        }, {
            ErrorRouteHelper.route(view, it)
            view.hideLoading()
        })
        addSubscription(disposable)
    }

    private fun fetchIssue() {
        val disposable = api.getIssueDetail(view.issueId()).subscribe({
            view.hideLoading()
            // If the issue or its watcher list is null, nothing is shown beyond hiding the loading
            // indicator.
            view.showWatchers(it?.issue?.watchers ?: return@subscribe)
        }, {
            ErrorRouteHelper.route(view, it)
            view.hideLoading()
        })
        addSubscription(disposable)
    }

    private fun addWatcher(userId: Int?) {
        view.showLoading()
        // Both an issue id and a user id are needed; if either is null, no request is sent.
        view.issueId() ?: return
        userId ?: return
        val disposable =
            api.addWatcher(
                view.issueId(), userId.toString()
            ).subscribe({
                view.hideLoading()
                view.showSuccessAddedWatcher(userId.toString())
            }, {
                ErrorRouteHelper.route(view, it)
                view.hideLoading()
                // The error is routed first, then the per-user failure is reported, so the view
                // learns which user's add failed.
                view.showErrorAddedWatcher(userId.toString())
            })
        addSubscription(disposable)

    }

    private fun removeWatcher(userId: Int?) {
        view.showLoading()
        view.issueId() ?: return
        userId ?: return
        val disposable =
            api.removeWatcher(
                view.issueId(), userId.toString()
            ).subscribe({
                view.showSuccessRemoveWatcher(userId.toString())
                view.hideLoading()
            }, {
                ErrorRouteHelper.route(view, it)
                view.hideLoading()
                // As with adding, the user id tells the view whose removal failed.
                view.showErrorRemoveWatcher(userId.toString())
            })
        addSubscription(disposable)

    }

    fun switch(isEnable: Boolean, membership: Membership) {
        if (view.isSelectedMode()) return

        // A membership without a user yields null here, and addWatcher or removeWatcher then sends
        // no request.
        val userId = membership.user?.id
        if (isEnable) {
            addWatcher(userId)
        } else {
            removeWatcher(userId)
        }
    }

    fun confirm() {
    }
}
