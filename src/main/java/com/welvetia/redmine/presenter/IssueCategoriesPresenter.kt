/*
 * Lists the issue categories of the view's project and deletes single categories. onCreate loads
 * the list at once and onRefresh reloads it. Each request shows loading first and hides it on both
 * success and error, with errors routed through ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.IssueCategoriesDto
import com.welvetia.redmine.domain.dto.issues.IssueCategory
import com.welvetia.redmine.view.BaseView

class IssueCategoriesPresenter(private val mView: ICategories) : BasePresenter() {
    companion object {
        private const val TAG: String = "IssueCategoriesPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }

    fun onRefresh() {
        fetchCategories()
    }

    private fun fetchCategories() {
        mView.showLoading()
        val dataObservable = api.getIssueCategories(mView.projectId())
        val subscription = dataObservable
            .subscribe({ result: IssueCategoriesDto ->
                mView.hideLoading()
                if (!result.issueCategories.isNullOrEmpty()) {
                    // The emptiness check above guarantees that the non-null assertion holds.
                    mView.showCategories(result.issueCategories!!)
                } else {
                    // A null list and an empty list both lead to the empty state.
                    mView.showEmptyList()
                }
            }, { error: Throwable ->
                ErrorRouteHelper.route(mView, error)
                mView.hideLoading()
            })
        addSubscription(subscription)
    }

    fun removeCategory(categoryId: String) {
        mView.showLoading()
        val dataObservable = api.getIssueCategoryDelete(categoryId)
        val subscription = dataObservable
            .subscribe({
                mView.hideLoading()
                // After a delete, the whole list is fetched again instead of removing the row
                // locally, so the view hides loading and then shows it again.
                fetchCategories()
            }, { error: Throwable ->
                ErrorRouteHelper.route(mView, error)
                mView.hideLoading()
            })
        addSubscription(subscription)
    }

    interface ICategories : BaseView {
        fun showCategories(categories: List<IssueCategory>)
        fun showEmptyList()
        fun projectId(): String?
        fun showLoading()
        fun hideLoading()
        fun isSelectedMode(): Boolean
    }
}
