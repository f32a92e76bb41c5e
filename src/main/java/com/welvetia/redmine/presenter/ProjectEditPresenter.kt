/*
 * Loads a project and the tracker list into an edit form, then submits the form back to the
 * server. onCreate starts both loads independently. Trackers come from the local
 * IssueTrackerManager cache when it has any; otherwise they come from the api, and the fetched
 * list is written to the cache. editProject validates the name and identifier, builds
 * "project[...]" form parameters and sends the non-empty tracker ids alongside them. The view
 * receives loading, success or routed error callbacks.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.view.BaseView

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class ProjectEditPresenter(private val mView: IProjectEdit) : BasePresenter() {
    override fun onCreate(savedInstanceState: Bundle?) {
        fetchProjectDetail()
        fetchTrackers()
    }

    private fun fetchProjectDetail() {
        mView.showLoading()
        this.addSubscription(api.getProjectDetail(mView.id()).subscribe(Consumer {
            if (it.project != null) {
                mView.showProjectDetail(it.project!!)
            }
            mView.hideLoading()
        }, Consumer {
            ErrorRouteHelper.route(mView, it)
            mView.hideLoading()
        }))
    }

    fun editProject() {
        val params = hashMapOf<String, String>()
        // The name needs at least two characters; validation stops at the first failure, so a bad
        // name reports only the name error even when the identifier is also empty.
        if (!mView.name().isNullOrEmpty() && mView.name()?.length!! > 1) {
            params += "project[name]" to mView.name()!!
        } else {
            mView.showInvalidName()
            return
        }

        if (!mView.identifier().isNullOrEmpty()) {
            params += "project[identifier]" to mView.identifier()!!
        } else {
            mView.showInvalidIdentifier()
            return
        }

        // Description and homepage are always sent and are asserted non-null, so the view must
        // return empty strings rather than null.
        params += "project[description]" to mView.description()!!
        params += "project[homepage]" to mView.homepage()!!
        // Booleans are sent as the strings "true" or "false".
        params += "project[is_public]" to mView.isPublic().toString()
        params += "project[inherit_members]" to mView.inheritMembers().toString()

        if (!mView.parentId().isNullOrEmpty()) {
            params += "project[parent_id]" to mView.parentId()!!
        }

        // Blank tracker ids are dropped, and the rest are passed as varargs; an empty or null list
        // sends no tracker ids.
        val arrTrackerId = arrayListOf<String>()

        if (mView.trackerIds()  != null) {
            for (item in mView.trackerIds()!!)
                if (item.isNotEmpty()) arrTrackerId.add(item)
        }

        mView.showLoading()
        // The edit call completes without a value, so success is handled by an Action rather than
        // a Consumer.
        this.addSubscription(api.getProjectEdit(mView.id(), params, *arrTrackerId.toTypedArray()).subscribe(Action {
            Log.i(TAG, "Success")
            mView.showSuccessProjectEdited()
            mView.hideLoading()
        }, Consumer {
            Log.i(TAG, "Error")
            mView.hideLoading()
            ErrorRouteHelper.route(mView, it)
        }))
    }

    private fun fetchTrackers() {
        val listLocal = IssueTrackerManager.getAllForAccount()
        // A non-empty cache skips the network entirely; a null or empty cache falls back to the
        // api, whose non-empty result is shown first and then saved.
        if (listLocal!= null && listLocal.isNotEmpty()) {
            mView.showTrackers(listLocal)
            return
        }
        this.addSubscription(api.issueTrackers().subscribe(Consumer {
            if (!it.trackers.isNullOrEmpty()) {
                mView.showTrackers(it.trackers)
                IssueTrackerManager.update(it.trackers)
            }
        }, Consumer {
            ErrorRouteHelper.route(mView, it)
        }))
    }

    interface IProjectEdit : BaseView {
        fun id(): String?
        fun name(): String?
        fun description(): String?
        fun homepage(): String?
        fun isPublic(): Boolean
        fun parentId(): String?
        fun inheritMembers(): Boolean
        fun identifier(): String?
        fun trackerIds(): ArrayList<String>? // Only use for set trackers of project

        fun showLoading()
        fun hideLoading()

        fun showProjectDetail(project: Project)
        fun showSuccessProjectEdited()
        fun showTrackers(trackers: List<Tracker>)

        fun showInvalidName()
        fun showInvalidIdentifier()
    }

    companion object {
        private const val TAG = "ProjectEditPresenter"
        private const val BUNDLE_PROJECT = "bundle_project"
    }
}
