/*
 * Builds per-user, per-activity and per-day sums of logged hours for a project and passes them to
 * the view. A refresh clears the counters and the three maps, then starts two independent
 * requests: the project's memberships and the first page of the time report. Each page's entries
 * are added into the shared maps, and pages are requested at offsets stepping by LIMIT_ITEM until
 * a page comes back empty or the whole report fits in one page. Only then are the maps handed to
 * the view.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.memberships.Membership
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import java.util.TreeMap

class ProjectStatsPresenter(private val mView: ProjectStatsPresenter.IProjectStatistic) : com.welvetia.redmine.presenter.BasePresenter() {
	/**
	 * Entries received so far, summed over pages; it is compared with totalCount before the
	 * current page's size is added.
	 */
	private var mCurrentCounter = 0
	/**
	 * Offset of the next page, growing by LIMIT_ITEM per request.
	 */
	private var mSkipCount = 0
	private val mUserTimeStats: MutableMap<String, Double> = HashMap()
	private val mActivityStats: MutableMap<String, Double> = HashMap()
	/**
	 * Keyed by the raw spentOn string, with hours summed per day.
	 */
	private val mTimeDateStats: MutableMap<String, Double> = HashMap()

	fun onRefreshData() {
		mCurrentCounter = 0
		mSkipCount = 0
		mUserTimeStats.clear()
		mActivityStats.clear()
		mTimeDateStats.clear()
		fetchProjectTeam()
		fetchStatsProject(mCurrentCounter)
	}

	private fun fetchProjectTeam() {
		val options: MutableMap<String, String> = HashMap()
		options["limit"] = LIMIT_ITEM.toString()
		api.getMembershipsForProject(mView.projectId(), options)
				.subscribe({ it?.memberships?.let(mView::showProjectTeam) },
						{ })
				.addSubscription()
	}

	// Pages through the time report, accumulating stats until all entries are loaded
	private fun fetchStatsProject(offset: Int) {
		mView.showLoading()
		val params: MutableMap<String, String> = HashMap()
		// The project filter and date range are only sent when present, and the range needs both
		// bounds.
		if (!mView.projectId().isNullOrEmpty()) {
			params["project_id"] = "${mView.projectId()}"
		}
		params["limit"] = LIMIT_ITEM.toString()
		params["offset"] = offset.toString()
		val fromDate = mView.fromDate()
		val toDate = mView.toDate()
		if (!fromDate.isNullOrEmpty() && !toDate.isNullOrEmpty()) {
			params["from"] = "$fromDate"
			params["to"] = "$toDate"
		}
		api.getTimeReport(params)
				.subscribe({ dto ->
					val list = dto.timeEntries
					if (!list.isNullOrEmpty()) {
						// The whole report fits in one page, so it is summed and shown at once.
						if (dto.totalCount <= LIMIT_ITEM) {
							mView.hideLoading()
							getUsersTime(list)
							showResult()
						} else {
							getUsersTime(list)
							// With totalCount 250 the requests go to offsets 100, 200 and 300; the
							// counter is then 250, and the empty page at 300 ends the paging
							// through the branch below.
							if (mCurrentCounter < dto.totalCount) {
								mSkipCount += LIMIT_ITEM
								fetchStatsProject(mSkipCount)
							} else {
								mView.hideLoading()
								getUsersTime(list)
								showResult()
							}
						}
						mCurrentCounter += list.size
					} else {
						// An empty first page means no entries at all, while an empty later page
						// means every page has been summed.
						if (offset == 0) {
							mView.showEmptyStats()
						} else {
							showResult()
						}
						mView.hideLoading()
					}
				}, { error ->
					ErrorRouteHelper.route(mView, error)
					mView.hideLoading()
				})
				.addSubscription()
	}

	private fun showResult() {
		mView.showActivityStats(mActivityStats)
		mView.showUsersStatsTime(mUserTimeStats)
		mView.showTimeDayStats(mTimeDateStats)
		// A TreeMap copy sorts the day keys by string comparison.
		val map = TreeMap(mTimeDateStats)
		mView.showTimeDayStats(map)
	}

	private fun getUsersTime(list: List<TimeEntry>?) {
		list?.forEach {
			// Each entry needs a user name, activity name, spentOn and hours, and a null in any of
			// them throws here.
			var time = mUserTimeStats[it.user?.name!!] ?: 0.0
			mUserTimeStats[it.user?.name!!] = time + it.hours!!

			time = mActivityStats[it.activity?.name!!] ?: 0.0
			mActivityStats[it.activity?.name!!] = time + it.hours!!

			time = mTimeDateStats[it.spentOn!!] ?: 0.0
			mTimeDateStats[it.spentOn!!] = time + it.hours!!
		}
	}

	interface IProjectStatistic : com.welvetia.redmine.view.BaseView {
		fun projectId(): String
		fun fromDate(): String
		fun toDate(): String
		fun projectName(): String
		fun showLoading()
		fun hideLoading()
		fun showEmptyStats()
		fun showStatsList(list: List<TimeEntry>)
		fun showProjectTeam(team: List<Membership>)
		fun showUsersStatsTime(stats: Map<String, Double>)
		fun showActivityStats(stats: Map<String, Double>)
		fun showTimeDayStats(stats: Map<String, Double>)
	}

	companion object {
		private val TAG = ProjectStatsPresenter::class.java.simpleName
		private const val LIMIT_ITEM = 100
	}

}
