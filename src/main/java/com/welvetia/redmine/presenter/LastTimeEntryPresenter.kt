/*
 * Loads a user's or project's time entries into the view a page at a time, through
 * api.getTimeReport with a block size of fifty. onCreate calls onRefresh, which resets the offset
 * and replaces the list. onLoadMore continues from mCurrentCounter until it reaches the total the
 * server reported. The isRefresh and isLoadMore flags are set before every fetch. They decide
 * whether the loading indicator appears and whether results replace or extend the shown list.
 * deleteTimeEntry reports the outcome of a delete; a deleted entry no longer counts toward the next
 * offset.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.view.BaseView

class LastTimeEntryPresenter(private val mView: ITimeEntry) : BasePresenter() {

    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false
    private var mCurrentCounter: Int = 0
    /**
     * Starts at LIMIT_ITEM so a load-more that comes before any response still fetches, since 0 is
     * below 50.
     */
    private var mTotalCountItems: Int = LIMIT_ITEM

    fun onRefresh() {
        isRefresh = true
        isLoadMore = false
        mCurrentCounter = 0
        fetchTimeEntries(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        onRefresh()
    }

    fun onLoadMore() {
        isLoadMore = true
        isRefresh = false
        // Example: the server reports a total of 120 and two pages have arrived, so the counter is
        // 100. The next fetch uses offset 100, and once the counter reaches 120 the view is told
        // no data remains.
        if (mCurrentCounter < mTotalCountItems) {
            fetchTimeEntries(mCurrentCounter)
        } else {
            mView.showLoadMoreEndData()
        }
    }

    private fun fetchTimeEntries(offset: Int) {
        if (isRefresh && !isLoadMore)
            mView.showLoading()

        val params = HashMap<String, String>()

        mView.userId()?.let {
            params["user_id"] = it
        }
        mView.projectId()?.let {
            params["project_id"] = it
        }

        params["offset"] = offset.toString()
        params["limit"] = LIMIT_ITEM.toString()

        addSubscription(api.getTimeReport(params).subscribe({
            // An empty or null page changes neither the counter nor the total.
            if (it.timeEntries.isNullOrEmpty()) {
                if (isRefresh) mView.showEmptyList() else mView.showLoadMoreEndData()
            } else {
                val items = it.timeEntries
                if (isRefresh) mView.showTimeReport(items!!) else mView.showTimeReportLoadMore(items!!)
                mTotalCountItems = it.totalCount
                // The counter grows by the number of items actually returned, not by LIMIT_ITEM,
                // so the next offset follows the server's real position.
                mCurrentCounter += items.size
            }

            mView.hideLoading()
        }, {
            ErrorRouteHelper.route(mView, it)

            mView.hideLoading()
            // A failed refresh leaves the counter at 0, so only a failure after items are shown
            // counts as a load-more failure.
            if (mCurrentCounter > 0) mView.showLoadMoreFail()
        }))
    }

    fun deleteTimeEntry(id: String) {
        mView.showLoading()

        addSubscription(api.getTimeEntryDelete(id).subscribe({
            Log.i(TAG, "Success")
            mCurrentCounter--
            mView.hideLoading()
            mView.showSuccessDeleteTime()
        }, {
            Log.i(TAG, "Error")
            ErrorRouteHelper.route(mView, it)

            mView.hideLoading()
        }))
    }

    companion object {
        private const val TAG = "LastTimeEntryPresenter"
        private const val LIMIT_ITEM = 50
    }

    interface ITimeEntry : BaseView {

        fun projectId(): String?

        fun showLoadMoreEndData()

        fun showLoadMoreFail()

        fun showTimeReport(results: List<TimeEntry>)

        fun showTimeReportLoadMore(results: List<TimeEntry>)

        fun userId(): String?

        fun showEmptyList()

        fun showLoading()

        fun hideLoading()

        fun showSuccessUpdateTime()

        fun showSuccessDeleteTime()

        fun isEditable(): Boolean

    }
}
