/*
 * Loads the current user's profile and then that user's time entries for the view's date range,
 * turning them into charts and a sectioned list. A successful profile response starts the
 * time-report reset. The time report is fetched 100 entries at a time, and when the total is above
 * 100, fetchTimeReport calls itself with a larger offset. Each page is added to timeEntryData
 * until the list size reaches the total, and then everything is shown at once. offsetItems and
 * timeEntryData are shared across those recursive calls and reset before each new report.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.time_entry.TimeEntriesDto
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.mapper.StatsMapper
import com.welvetia.redmine.domain.mapper.TimeReportUtils
import com.welvetia.redmine.domain.vo.TimeReportSection
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.view.BaseView

class ProfilePresenter(private val view: IProjects) : BasePresenter() {

    private var offsetItems = 0
    /**
     * Collects entries across pages. It is replaced with a new list on refresh, so earlier pages
     * never leak into a new report.
     */
    private var timeEntryData: ArrayList<TimeEntry> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        fetchProfileData()
    }

    fun fetchProfileData() {
        fetchProfile()
    }

    private fun fetchProfile() {
        view.showLoading()
        // The time report is requested before the profile is shown. When avatarUrl is null, the
        // avatar URL is built from the user's mail through the Gravatar helper.
        api.currentUser().subscribe({ profileData ->
            //refresh Time Entry list
            refreshTimeEntryData()
            view.showAvatarUrl(
                profileData?.user?.avatarUrl
                    ?: Utils.getUrlAvatarFromGravatar(profileData?.user?.mail)
            )
            view.showProfile(profileData?.user!!)
        }, { error: Throwable ->
            view.hideLoading()
            ErrorRouteHelper.route(view, error)
        }).apply { addSubscription(this) }
    }

    private fun refreshTimeEntryData() {
        // Both must be reset before the first request, or a second refresh would append to the
        // previous report and start at a later offset.
        offsetItems = 0
        timeEntryData = arrayListOf()
        fetchTimeReport(offsetItems)
    }

    private fun fetchTimeReport(offset: Int) {
        view.showLoading()
        api.getTimeReport(
            hashMapOf(
                "user_id" to "me",
                "from" to view.fromDate(),
                "to" to view.toDate(),
                "limit" to "100",
                "offset" to offset.toString()
            )
        ).subscribe(
            { data: TimeEntriesDto? ->
                when {
                    //Caso in cui la ricerca non ha prodotto risultati
                    offset == 0 && data != null && data.totalCount == 0 -> {
                        // The empty state is chosen here only for the first page with a zero
                        // total. A null response matches neither branch and only hides loading.
                        view.showEmptyTimeReport()
                    }
                    data != null -> {
                        //La query ha prodotto al massimo 100 risultati (MAX ITEMS)
                        // --> non mi serve la paginazione
                        if (data.totalCount <= 100) {
                            // With a total of at most 100, the first page already holds every
                            // entry, so it is shown directly without further requests.
                            timeEntryData.addAll(data.timeEntries)
                            showData(data.timeEntries)
                        } else {
                            timeEntryData.addAll(data.timeEntries)
                            // With a total of 250, the first response leaves 100 collected, so the
                            // offset moves to 100. The second leaves 200, so the offset moves to
                            // 200. The third leaves 250, which equals the total, so the whole list
                            // is shown.
                            if (timeEntryData.size < data.totalCount) {
                                offsetItems += 100
                                fetchTimeReport(offsetItems)
                            } else {
                                showData(timeEntryData)
                            }
                        }
                    }
                }
                view.hideLoading()
            },
            { error: Throwable ->
                ErrorRouteHelper.route(view, error)
                view.hideLoading()
            }
        ).apply { addSubscription(this) }
    }


    /**
     * Turns the collected entries into two chart data sets and a list of sections, or shows the
     * empty state when there are none.
     */
    private fun showData(timeEntries: List<TimeEntry>) {
        if (timeEntries.isEmpty()) {
            view.showEmptyTimeReport()
            return
        }
        //AGGIORNO PRODUCTIVITY DAY-OF-WEEK
        val statsMapper = StatsMapper(timeEntries)
        // Both charts come from the same StatsMapper, which is built over the full list of entries
        // passed in.
        view.showProductiveDayChartData(statsMapper.productivityDayOfWeek)
        //AGGIORNO IL GRAFICO MESE CORRENTE
        view.showCurrentMonthChartData(statsMapper.statsByProjects)
        //AGGIORNO LA LISTA
        val timeReportUtils = TimeReportUtils()
        // getSectionTotalTime is read later from this same TimeReportUtils instance, after convert
        // has run on it.
        val timeEntriesMap = timeReportUtils.convert(timeEntries)
        // Splitting into groups of 7 and keeping the first group limits the list to the first
        // seven sections. For example, 10 sections become groups of 7 and 3, and only the 7 are
        // shown.
        val parsedItemList = timeEntriesMap.chunked(7)
        view.showLastTimeEntries(
            items = parsedItemList.first(),
            sectionTime = timeReportUtils.getSectionTotalTime()
        )
    }

    interface IProjects : BaseView {
        fun fromDate(): String
        fun toDate(): String
        fun showLoading()
        fun hideLoading()
        fun showAvatarUrl(url: String?)
        fun showEmptyTimeReport()
        fun showProductiveDayChartData(data: Map<String, Float>?)
        fun showCurrentMonthChartData(data: Map<String, Float>?)
        fun showProfile(user: User)
        fun showLastTimeEntries(items: List<TimeReportSection>,
                                sectionTime: MutableMap<String, Double>)
    }
}
