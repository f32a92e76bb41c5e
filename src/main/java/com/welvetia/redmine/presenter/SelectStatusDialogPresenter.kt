/*
 * Backs a status picker dialog. It fills the list from the statuses stored for the account and
 * calls the API only when nothing is stored, saving a non-empty response. On confirm it turns the
 * positions the view reports as selected into Status objects. data keeps the list in the order
 * given to showList, so those positions refer to the rows shown.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.view.BaseView

class SelectStatusDialogPresenter(private val view: ISelectDialog) : BasePresenter() {

    private var data: List<Status> = arrayListOf()

    companion object {
        private const val TAG = "WikiPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchStatus()
    }

    fun clickButtonConfirm() {
        val selectedItems: ArrayList<Status> = ArrayList()
        for (select in view.selectedItems()) {
            // Each selected position indexes data; for example, positions [1] return only the
            // second status.
            selectedItems.add(data[select])
        }
        view.showSelectedResult(selectedItems)
    }

    private fun fetchStatus() {
        val dBTable = IssueStatusManager.getAllForAccount()
        // Stored statuses are used first, and the method returns before any request.
        if (dBTable.isNullOrEmpty().not()) {
            data = dBTable
            view.showList(data)
            return
        }

        val subscription = api.issueStatus()
            .subscribe({ result ->
                data = result.issueStatuses
                // Only a non-empty response is stored and shown; an empty one leaves the list
                // unset in the view.
                if (data.isNullOrEmpty().not()) {
                    IssueStatusManager.update(data)
                    view.showList(data)
                }
            }, { e ->
                ErrorRouteHelper.route(view, e)
            })
        addSubscription(subscription)
    }

    interface ISelectDialog : BaseView {
        fun showLoading()
        fun hideLoading()
        fun selectedItems(): List<Int>
        fun showList(list: List<Status>)
        fun showSelectedResult(list: List<Status>)
    }
}
