/*
 * Loads the wiki page list for the project the view names, once on creation and again on each
 * onRefresh. Loading is shown before the request and hidden on both outcomes; a null or empty list
 * is reported through errorNotFound instead of being shown, and request errors go through
 * ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.wiki.WikiPage
import com.welvetia.redmine.view.BaseView

class WikiPresenter(private val mView: IWiki) : BasePresenter() {

    companion object {
        private const val TAG = "WikiPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }

    fun onRefresh() {
        fetchWikiList()
    }

    private fun fetchWikiList() {
        mView.showLoading()
        val projectIdentifier = mView.projectIdentifier()
        addSubscription(
            api.getWikiListFromProject(projectIdentifier)
                .subscribe({
                    mView.hideLoading()
                    if (it.wikiPages.isNullOrEmpty()) {
                        mView.errorNotFound()
                    } else {
                        mView.showWikiList(it.wikiPages!!)
                    }
                }, {
                    mView.hideLoading()
                    ErrorRouteHelper.route(mView, it)
                })
        )
    }

    interface IWiki : BaseView {
        fun projectIdentifier(): String
        fun showLoading()
        fun hideLoading()
        fun showWikiList(list: List<WikiPage>)
    }
}
