/*
 * Loads the current user's time entries between the view's from and to dates and turns them into
 * chart data. Entries are requested in pages of ENTRY_LIMIT, collected in timeEntryData and passed
 * to StatsMapper once every page has arrived. Each refresh resets the paging state and bumps a
 * generation counter, so responses from an earlier refresh are ignored.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.domain.mapper.StatsMapper
import com.welvetia.redmine.view.BaseView

class StatisticsPresenter(private val view: IStats) : BasePresenter() {
    companion object {
        private const val TAG = "StatisticsPresenter"
        private const val ENTRY_LIMIT = 100
    }

    private var offsetItems = 0

    /**
     * Incremented on each refresh. A response whose captured value differs belongs to an earlier
     * refresh and is dropped.
     */
    private var refreshGeneration = 0

    private val timeEntryData = mutableListOf<TimeEntry>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRefresh()
    }

    fun onRefresh() {
        refreshGeneration++
        offsetItems = 0
        timeEntryData.clear()
        fetchTimeReport(offsetItems)
    }

    private fun fetchTimeReport(offset: Int) {
        val generation = refreshGeneration
        view.showLoading()
        val parameters = hashMapOf(
            "user_id" to "me", "from" to view.fromDate().orEmpty(),
            "to" to view.toDate().orEmpty(), "limit" to ENTRY_LIMIT.toString(),
            "offset" to offset.toString()
        )
        val subscription = api.getTimeReport(parameters).subscribe({ response ->
            if (generation != refreshGeneration) return@subscribe
            // A count of 0 on the first page shows the empty state. A report of up to ENTRY_LIMIT
            // entries fits in one page and is shown at once.
            if (offset == 0 && response.totalCount == 0) view.showEmptyTimeReport()
            else if (response.totalCount <= ENTRY_LIMIT) {
                timeEntryData.addAll(response.timeEntries)
                showData(response.timeEntries)
            } else {
                timeEntryData.addAll(response.timeEntries)
                // Larger reports request further pages until every entry is collected. For
                // example, totalCount 250 requests offsets 0, 100 and 200, then shows all 250
                // entries after the third page.
                if (timeEntryData.size < response.totalCount) {
                    offsetItems += ENTRY_LIMIT
                    fetchTimeReport(offsetItems)
                } else showData(timeEntryData)
            }
            // hideLoading runs after every page, and each follow-up request shows the loader
            // again.
            view.hideLoading()
        }, {
            if (generation != refreshGeneration) return@subscribe
            ErrorRouteHelper.route(view, it)
            view.hideLoading()
        })
        addSubscription(subscription)
    }

    private fun showData(timeEntry: List<TimeEntry>) {
        if (timeEntry.isEmpty()) view.showEmptyTimeReport()
        else {
            val mapper = StatsMapper(timeEntry)
            view.showProductiveDayChartData(mapper.productivityDayOfWeek)
            view.showCurrentMonthChartData(mapper.statsByProjects)
            view.showIssueChartData(mapper.statsByIssues)
        }
    }

    interface IStats : BaseView {
        fun showTimeReport(entries: List<TimeEntry>)
        fun showProductiveDayChartData(data: Map<String, Float>)
        fun showCurrentMonthChartData(data: Map<String, Float>)
        fun showIssueChartData(data: Map<Int, Float>)
        fun showEmptyTimeReport()
        fun showLoading()
        fun hideLoading()
        fun fromDate(): String?
        fun toDate(): String?
    }
}
