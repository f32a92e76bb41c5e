/*
 * Backs a tracker picker dialog that loads trackers from the account store or the API. When the
 * view supplies a project id, it narrows them to the trackers named in that project's detail.
 * fetchTrackers passes its list to a callback, either at once from the store or when the request
 * ends, so the project request starts only after the full list is ready. data holds the last list
 * shown, and clickButtonConfirm maps the selected positions against it.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.view.BaseView

class SelectTrackerDialogPresenter(private val view: ISelectDialog) : BasePresenter() {

    private var data: List<Tracker> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a project, the full list is shown and written back to the store; that list may
        // be the stored rows or an empty list after a failed request.
        if (view.projectId().isNullOrEmpty()) {
            fetchTrackers { data ->
                this.data = data
                IssueTrackerManager.update(data)
                view.showList(this.data)
            }
        } else {
            fetchTrackerByProject()
        }
    }

    fun clickButtonConfirm() {
        val selectedItems: ArrayList<Tracker> = ArrayList()
        for (select in view.selectedItems()) {
            selectedItems.add(data[select])
        }
        view.showSelectedResult(selectedItems)
    }

    /**
     * The callback runs once per call: with the stored rows at once, otherwise with the response's
     * trackers, or with an empty list on error before the error is routed.
     */
    private fun fetchTrackers(action: (List<Tracker>) -> Unit) {
        val dbTable = IssueTrackerManager.getAllForAccount()
        if (dbTable.isNullOrEmpty().not()) {
            action(dbTable)
            return
        }

        val subscription = api.issueTrackers().subscribe({ result ->
            action(result.trackers)
        }, { e ->
            action(arrayListOf())
            ErrorRouteHelper.route(view, e)
        })

        addSubscription(subscription)
    }

    private fun fetchTrackerByProject() {
        fetchTrackers { data ->
            val subscription = api.getProjectDetail(view.projectId())
                .subscribe({ projectDetail ->
                    val projectTrackers = projectDetail.project?.trackers
                    val trackersId =
                        if (projectDetail.project != null && projectTrackers != null) {
                            projectTrackers.mapNotNull { it.idTracker }.toList()
                        } else {
                            ArrayList()
                        }

                    // The filter keeps the order of the full list; for example, full [1, 2, 3]
                    // with project ids [3, 1] gives trackers 1 then 3.
                    val trackers = data.mapNotNull { if (trackersId.contains(it.idTracker)) it else null }.toList()

                    // Unlike the no-project branch, the filtered list is not written to the store.
                    this.data = trackers
                    view.showList(this.data)

                }, { e ->
                    ErrorRouteHelper.route(view, e)
                })
            addSubscription(subscription)
        }
    }

    interface ISelectDialog : BaseView {
        fun showLoading()
        fun hideLoading()
        fun projectId(): String?
        fun selectedItems(): List<Int>
        fun showList(list: List<Tracker>)
        fun showSelectedResult(list: List<Tracker>)
    }
}
