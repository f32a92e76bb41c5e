/*
 * Shows the children of one issue by loading that issue's details and passing its children list to
 * the view, or the empty state when there are none. The issue id is read from the view on every
 * refresh, and errors are passed to ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.IssueChild
import com.welvetia.redmine.view.BaseView

class SubIssuesPresenter(private val mView: ISubIssues) : BasePresenter() {
    companion object {
        private const val TAG = "SubIssuesPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }

    fun onRefresh() {
        fetchData()
    }

    private fun fetchData() {
        mView.showLoading()
        val subscribe = api.getIssueDetail(mView.getIssueId()).subscribe({ response ->
            mView.hideLoading()
            val children = response.issue?.children
            // A missing issue or a null children list also leads to the empty state.
            if (!children.isNullOrEmpty()) mView.showSubIssues(children)
            else mView.showEmptyList()
        }, { error ->
            ErrorRouteHelper.route(mView, error)
            mView.hideLoading()
        })
        addSubscription(subscribe)
    }

    interface ISubIssues : BaseView {
        fun showSubIssues(issues: List<IssueChild>)
        fun showEmptyList()
        fun showLoading()
        fun hideLoading()
        fun getIssueId(): String
    }
}
