/*
 * Builds a project-creation request from the form values the view exposes. It checks the name and
 * identifier before any network call and sends the rest as bracketed project fields. The trackers
 * list is set by onSelectedTrackers, handed back to the dialog on clickSelectTrackers, and turned
 * into tracker ids that createProject passes to the API as extra arguments.
 */
package com.welvetia.redmine.presenter

import android.util.Log

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.other.extensions.print
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.view.BaseView

class ProjectCreatePresenter(private val view: IProjectCreate) : BasePresenter() {

    private var trackers = listOf<Tracker>()

    fun createProject() {
        val params: MutableMap<String, String> = hashMapOf()
        // PROJECT NAME --> required
        val name = view.name()
        // Names shorter than two characters are rejected before any other field is read. For
        // example, "A" fails and "AB" passes.
        if(name == null || name.length <= 1) {
            view.showInvalidName()
            return
        }
        params["project[name]"] = name
        // PROJECT IDENTIFIER --> required
        val identifier = view.identifier()
        // Only null or empty identifiers are rejected here, and there is no format check.
        // Returning early means no request is sent.
        if(identifier == null || identifier.isNullOrEmpty()) {
            view.showInvalidIdentifier()
            return
        }
        params["project[identifier]"] = identifier
        // PROJECT DESCRIPTION
        val description = view.description()
        // Description and homepage are asserted non-null, so the view must return a string
        // (possibly empty) for both.
        params["project[description]"] = description!!
        // PROJECT HOMEPAGE
        val homepage = view.homepage()
        params["project[homepage]"] = homepage!!
        // PROJECT ISPUBLIC
        params["project[is_public]"] = view.isPublic().toString()
        // INHERITMEMBERS
        params["project[inherit_members]"] = view.inheritMembers().toString()
        // PROJECT PARENT ID
        val idParent = view.parentId()
        // The parent is optional. When it is null or empty, the key is left out entirely rather
        // than sent empty.
        if(idParent != null && idParent.isNotEmpty()) {
            params["project[parent_id]"] = idParent
        }
        // TRACKERS
        val trackers = this.trackers.map { it.id() }
                    .filter { it.isNotEmpty() }
                    .toTypedArray()
        // The tracker ids are taken from the last selection with empty ids dropped, and spread as
        // varargs, so an empty selection sends none.
        view.showLoading()
        api.getProjectCreate(params, *trackers)
                .subscribe({
                    Log.i(
                        "ProjectCreatePresenter",
                        "Success"
                    )
                    view.showSuccessProjectCreated()
                    view.hideLoading()
                }, { error: Throwable ->
                    view.hideLoading()
                    Log.i(
                        "ProjectCreatePresenter",
                        "Error"
                    )
                    ErrorRouteHelper.route(
                        view,
                        error
                    )
                }).apply { addSubscription(this) }
    }

    fun onSelectedTrackers(list: List<Tracker>) {
        this.trackers = list
        val data = list
            .map { tracker: Tracker -> tracker.name }.requireNoNulls()
        // requireNoNulls throws if any selected tracker has a null name. An empty selection shows
        // the "no selection" string resource instead of the formatted list.
        view.showSelectedTrackers(if (data.isNotEmpty()) data.print() else string(R.string.issue_create_no_select))
    }

    fun clickSelectTrackers() {
        // Passes the current selection to the dialog, which is empty until onSelectedTrackers has
        // been called.
        view.showTrackersDialog(trackers)
    }

    interface IProjectCreate: BaseView {
        fun id(): String?
        //Informazioni
        fun name(): String?
        fun identifier(): String?
        fun homepage(): String?
        fun description(): String?
        fun isPublic(): Boolean
        fun inheritMembers(): Boolean
        fun showInvalidName()
        fun showInvalidIdentifier()
        //Generali
        fun parentId(): String?
        fun showLoading()
        fun hideLoading()
        fun showSuccessProjectCreated()
        //Trackers management
        fun showTrackersDialog(trackers: List<Tracker>)
        fun showSelectedTrackers(trackers: String)
    }
}
