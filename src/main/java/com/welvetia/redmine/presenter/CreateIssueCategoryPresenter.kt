/*
 * Drives a screen that either creates a new issue category in a project or edits an existing one,
 * reading every input from the view and reporting back through it. onCreate picks the mode once
 * from the view's category id. createCategory and editCategory then validate the name, build the
 * same two form fields and send them, with the loading indicator shown around the request. Both
 * requests are tracked through addSubscription, and failures go to ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.view.BaseView

class CreateIssueCategoryPresenter(private val mView: ICreateCategory) : BasePresenter() {
    companion object {
        private const val TAG = "CreateCategoryPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null or empty id means create mode. Any other value opens edit mode, prefilled with
        // the category and assignee name from the view.
        val categoryId = mView.categoryId()
        if (categoryId.isNullOrEmpty()) {
            mView.showModeCreate()
        } else {
            mView.showModeEdit(
                id = mView.categoryId()!!,
                category = mView.category(),
                assignTo = mView.assignToName()
            )
        }
    }

    fun createCategory() {
        val name = mView.categoryName()

        // Only null or empty names are rejected here, so a name made of spaces is sent;
        // editCategory also rejects blank names.
        if (name.isNullOrEmpty()) {
            mView.showInvalidCategoryName()
            return
        }

        mView.showLoading()

        val params: MutableMap<String, String> = mutableMapOf()
        params["issue_category[name]"] = name
        // With no assignee an empty id is sent, leaving the category unassigned.
        params["issue_category[assigned_to_id]"] = mView.assignToId().orEmpty()

        // The new category is posted under the view's project id, and on either outcome
        // hideLoading runs after the result is shown.
        val disposable = api.getIssueCategoryCreate(mView.projectId(), params)
            .subscribe({
                Log.i(TAG, "Success")
                mView.showSuccessCreated()
                mView.hideLoading()
            }, {
                Log.i(TAG, "Error")
                ErrorRouteHelper.route(mView, error = it)
                mView.hideLoading()
            })
        addSubscription(disposable)
    }

    fun editCategory() {
        val name = mView.categoryName()

        if (name.isNullOrBlank()) {
            mView.showInvalidCategoryName()
            return
        }

        mView.showLoading()

        val params: MutableMap<String, String> = mutableMapOf()
        params["issue_category[name]"] = name
        params["issue_category[assigned_to_id]"] = mView.assignToId().orEmpty()

        // Edits target the category id rather than the project, and success reuses the same
        // created message as createCategory.
        val disposable = api.getIssueCategoryEdit(mView.categoryId(), params)
            .subscribe({
                Log.i(TAG, "Success")
                mView.showSuccessCreated()
                mView.hideLoading()
            }, {
                Log.i(TAG, "Error")
                ErrorRouteHelper.route(mView, error = it)
                mView.hideLoading()
            })
        addSubscription(disposable)

    }
    interface ICreateCategory : BaseView {
        fun showSuccessCreated()
        fun showInvalidCategoryName()
        fun categoryName(): String?
        fun projectId(): String?
        fun showLoading()
        fun hideLoading()
        fun showModeCreate()
        fun showModeEdit(id: String, category: String?, assignTo: String?)
        fun categoryId(): String?
        fun category(): String?
        fun assignToName(): String?
        fun assignToId(): String?
    }
}
