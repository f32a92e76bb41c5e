/*
 * Fetches the saved custom queries for a filter screen and shows them as a list, or shows an empty
 * state when none come back. onRefreshData is the only entry point. Each call shows loading, sends
 * one request and hides loading on both the success and the error path.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.CustomQuery
import com.welvetia.redmine.domain.dto.queries.CustomQueryDto
import com.welvetia.redmine.view.BaseView
import java.util.HashMap

class FilterPresenter(private val view: IFilter) : BasePresenter() {
    companion object {
        private const val TAG: String = "FilterPresenter"
        private const val LIMIT_ITEM: Int = 100
    }

    fun onRefreshData() {
        fetchAllQueries()
    }

    private fun fetchAllQueries() {
        view.showLoading()
        val requestParams = HashMap<String, String>()
        // Asks for at most LIMIT_ITEM, 100, queries in one request; no further page is requested
        // here.
        requestParams["limit"] = LIMIT_ITEM.toString()
        val dataObservable = api.getCustomQueries(requestParams)
        val subscription = dataObservable
            .subscribe({ result: CustomQueryDto ->
                view.hideLoading()
                                        // Ease queries are used when no regular queries are returned
                                        val queries: List<CustomQuery>? = if (!result.queries.isNullOrEmpty()) {
                                        result.queries
                                        } else {
                                        result.easeQueries
                                        }
                                        // Covers the case where both lists are null or empty, e.g.
                                        // queries empty and easeQueries null leads to
                                        // showEmptyList.
                                        if (!queries.isNullOrEmpty()) {
                                        view.showQueries(queries)
                                        } else {
                                        view.showEmptyList()
                                        }
                }, { error: Throwable ->
                    ErrorRouteHelper.route(view, error)
                                        // Loading is hidden after the error is routed, so the
                                        // spinner stops on failure as well.
                                        view.hideLoading()
                })
                                addSubscription(subscription)
    }

    interface IFilter : BaseView {
        fun showLoading()
        fun showQueries(list: List<CustomQuery>)
        fun showEmptyList()
        fun hideLoading()
    }
}
