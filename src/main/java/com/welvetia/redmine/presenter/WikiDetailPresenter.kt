/*
 * Drives the wiki page screen for both viewing and creating: in create mode nothing is loaded and
 * the title starts blank, otherwise the page the view names is fetched for the view's project.
 * createOrUpdateWikiPage sends the view's text under the given name and on success shows that name
 * as title and a create or update message, chosen by the same mode flag. Every request shows
 * loading first and hides it on success and error alike, with errors routed through
 * ErrorRouteHelper.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.wiki.WikiPage
import com.welvetia.redmine.view.BaseView

class WikiDetailPresenter(private val mView: IWikiDetail) : BasePresenter() {

    companion object {
        private const val TAG = "WikiDetailPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mView.isModeCreate()) {
            mView.showTitle("")
        } else {
            fetchWikiDetail()
        }
    }

    fun onRefresh() {
        fetchWikiDetail()
    }

    private fun fetchWikiDetail() {
        mView.showLoading()
        val projectIdentifier = mView.projectIdentifier()
        addSubscription(
            api.getWikiDetail(mView.wikiPage(), projectIdentifier)
                .subscribe({

                    mView.hideLoading()
                    mView.showWikiDetail(it.wikiPage)
                    mView.showTitle(it.wikiPage?.title)
                }, {
                    mView.hideLoading()
                    ErrorRouteHelper.route(mView, it)
                })
        )
    }

    fun createOrUpdateWikiPage(name: String) {
        mView.showLoading()
        val projectIdentifier = mView.projectIdentifier()
        val params = HashMap<String, String>()
        // wikiText must be non-null when saving; the page name goes both into the request call and
        // into the form fields.
        params["wiki_page[text]"] = mView.wikiText()!!
        params["wiki_page[page_name]"] = name
        addSubscription(
            api.getWikiCreateOrUpdate(name, projectIdentifier, params)
                .subscribe({
                    mView.hideLoading()
                    mView.showTitle(name)
                    if (mView.isModeCreate()) mView.showSuccessCreate() else mView.showSuccessUpdate()
                }, {
                    mView.hideLoading()
                    ErrorRouteHelper.route(mView, it)
                })
        )
    }

    interface IWikiDetail : BaseView {
        fun projectIdentifier(): String
        fun wikiPage(): String
        fun wikiText(): String?
        fun isModeCreate(): Boolean
        fun showWikiDetail(page: WikiPage?)
        fun showTitle(string: String?)
        fun showLoading()
        fun hideLoading()
        fun showSuccessUpdate()
        fun showSuccessCreate()
    }
}
