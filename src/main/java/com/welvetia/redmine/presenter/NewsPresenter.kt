/*
 * Loads one project's news in pages of MAX_ITEMS_COUNT and pushes them to the view. A refresh
 * restarts at offset 0 and replaces the list. A load-more asks for the next page at the running
 * counter until that counter reaches the server's total. The two flags record which kind of
 * request was made last, and the success callback uses them to choose between replacing and
 * appending.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.news.News
import com.welvetia.redmine.domain.dto.news.NewsDto
import com.welvetia.redmine.view.BaseView

class NewsPresenter(private val mView: INews) : BasePresenter() {

    private var isLoadMore = false
    private var isRefresh = false
    private var mCurrentCounter = 0
    /**
     * Starts at the page size, so a load-more that comes before any response still passes the
     * counter check (0 < 25).
     */
    private var mTotalCountItems = MAX_ITEMS_COUNT

    companion object {
        private const val MAX_ITEMS_COUNT = 25
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefreshData()
    }

    fun onRefreshData() {
        isRefresh = true
        isLoadMore = false
        mCurrentCounter = 0
        fetchAllNews(0)
    }

    fun onLoadMoreData() {
        isLoadMore = true
        isRefresh = false
        // With a total of 50 and two pages of 25 already shown, the counter is 50, so no request
        // is made and the view is told the list has ended.
        if (mCurrentCounter < mTotalCountItems) {
            fetchAllNews(mCurrentCounter)
        } else {
            mView.showLoadMoreEndData()
        }
    }

    private fun fetchAllNews(offset: Int) {
        // The full-screen loading indicator is shown for a refresh and not for a load-more.
        if (isRefresh && !isLoadMore) {
            mView.showLoading()
        }
        api.getNews(mView.projectId(), offset, MAX_ITEMS_COUNT).subscribe({ dto: NewsDto ->
            mView.hideLoading()
            if (dto.news!!.isEmpty()) {
                mView.showEmptyList()
            } else {
                val projectsData = dto.news
                if (isRefresh) {
                    mView.showNews(projectsData)
                } else {
                    mView.showNewsLoadMore(projectsData)
                }
                mTotalCountItems = dto.totalCount!!
                mCurrentCounter += projectsData.size
            }
        }, { error: Throwable ->
            ErrorRouteHelper.route(mView, error)
            mView.hideLoading()
            // A counter above zero means some pages are already on screen, so the failure is also
            // shown as a load-more failure.
            if (mCurrentCounter > 0) {
                mView.showLoadMoreFail()
            }
        }).apply { addSubscription(this) }
    }

    interface INews : BaseView {
        fun projectId(): String?
        fun showLoading()
        fun hideLoading()
        fun showEmptyList()
        fun showNews(list: List<News>)
        fun showNewsLoadMore(list: List<News>)
        fun showLoadMoreFail()
        fun showLoadMoreEndData()
    }
}
