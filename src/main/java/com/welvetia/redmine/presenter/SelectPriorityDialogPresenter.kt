/*
 * Backs a priority picker dialog. It fills the list from the priorities stored for the account and
 * calls the API only when nothing is stored, saving a non-empty response. On confirm it turns the
 * positions the view reports as selected into Priority objects. data keeps the list in the order
 * given to showList, so those positions refer to the rows shown.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.view.BaseView

class SelectPriorityDialogPresenter(private val view: ISelectDialog) : BasePresenter() {

    private var data: List<Priority> = arrayListOf()

    companion object {
        private const val TAG = "WikiPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchPriority()
    }

    fun clickButtonConfirm() {
        val selectedItems: ArrayList<Priority> = ArrayList()
        for (select in view.selectedItems()) {
            // Each selected position indexes data; for example, positions [0, 2] return the first
            // and third priorities.
            selectedItems.add(data[select])
        }
        view.showSelectedResult(selectedItems)
    }

    private fun fetchPriority() {
        val dBTable = IssuePriorityManager.getAllForAccount()
        // Stored rows are used first, and the method returns before any network request.
        if (dBTable.isNullOrEmpty().not()) {
            data = dBTable
            view.showList(data)
            return
        }

        val subscription = api.issuePriorities()
            .subscribe({ result ->
                data = result.priorities
                // Only a non-empty response is stored and shown; an empty one leaves the dialog
                // without a list.
                if (data.isNullOrEmpty().not()) {
                    IssuePriorityManager.update(data)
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
        fun showList(list: List<Priority>)
        fun showSelectedResult(list: List<Priority>)
    }
}
