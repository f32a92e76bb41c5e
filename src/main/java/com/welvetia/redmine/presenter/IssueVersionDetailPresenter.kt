/*
 * Loads one version's details and all issues assigned to it, then reports completion figures to
 * the view. onCreate starts two independent requests: the version detail goes straight to the
 * view, while the issue statuses come from the local database or from the server, which also
 * stores them locally. Closed status ids are collected from those statuses, and only then does
 * onRefreshData begin loading issues. Issue pages of LIMIT_ITEM are requested one after another
 * through handleIssues, which appends them to mIssues. Once the list reaches the reported total,
 * it is mapped into sections and summarised by showResult, which relies on mMapStatusIds already
 * being filled.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.IssuesDto
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.mapper.IssueSectionMapper
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.view.BaseView

import kotlin.math.roundToInt

class IssueVersionDetailPresenter(private val view: IIssues) : BasePresenter() {
    companion object {
        private const val TAG = "VersionDetailPresenter"
        private const val LIMIT_ITEM = 100

        /**
         * Runs once per page response and picks one of three cases: the whole result fits in one
         * page, more pages are needed, or the page has no issues. Example with totalCount 250:
         * pages of 100, 100 and 50 arrive, the counter goes 100, 200, 250, offsets 100 and 200 are
         * requested, and the third page ends loading.
         */
        private fun handleIssues(responseOffset: Int, presenter: IssueVersionDetailPresenter,
                                 data: IssuesDto) {
            if (!data.issues.isNullOrEmpty() && data.totalCount!! <= LIMIT_ITEM) {
                presenter.view.hideLoading()
                presenter.mIssues.addAll(data.issues)
            } else if (!data.issues.isNullOrEmpty() && data.totalCount!! > LIMIT_ITEM) {
                presenter.mIssues.addAll(data.issues)
                presenter.mCurrentCounter += data.issues.size
                // mCurrentCounter counts the issues received so far, so with more than LIMIT_ITEM
                // issues this branch requests the next page until all totalCount are collected.
                if (presenter.mCurrentCounter < data.totalCount!!) {
                    presenter.mSkipCount += LIMIT_ITEM
                    presenter.fetchIssues(presenter.mSkipCount)
                } else {
                    presenter.view.hideLoading()
                }
            } else {
                // No issues in this page. At offset 0 the version has no issues at all; at a later
                // offset nothing is added, since null falls back to an empty list.
                if (responseOffset == 0) {
                    presenter.view.showEmptyList()
                } else {
                    presenter.mIssues.addAll(data.issues ?: arrayListOf())
                }
                presenter.view.hideLoading()
            }
            // Overwritten on every response; a null totalCount becomes 0.
            presenter.mTotalCountItems = data.totalCount ?: 0
            // The list and the stats are only published once the accumulated issues cover the
            // total, so intermediate pages are not rendered. With 200 of 250 received, nothing is
            // shown yet.
            if (presenter.mIssues.isNotEmpty() &&
                    presenter.mIssues.size >= presenter.mTotalCountItems) {
                presenter.view.showIssuesList(IssueSectionMapper().map(presenter.mIssues))
                presenter.showResult(presenter.mIssues)
            }
        }
    }

    interface IIssues : BaseView {
        fun showIssuesList(issues: List<IssueSection>)
        fun showIssueDonePercent(percent: Int)
        fun showIssuesInfo(all: Int, closed: Int, opened: Int, estimate_hours: Double)
        fun showIssueClosedPercent(percent: Int)
        fun showVersionDetail(version: Version)
        fun versionId(): String?
        fun projectId(): String?
        fun versionName(): String?
        fun showLoading()
        fun hideLoading()
        fun showLoadMoreFail()
        fun showEmptyList()
        fun showLoadMoreEndData()
    }

    /**
     * Advanced only in the multi-page branch, so it stays 0 when everything fits in one page.
     */
    private var mCurrentCounter: Int = 0
    /**
     * Offset of the next request, growing in steps of LIMIT_ITEM.
     */
    private var mSkipCount = 0
    private var mTotalCountItems = 100
    private var mIssues = mutableListOf<Issue>()
    /**
     * Holds only closed statuses keyed by id; showResult uses it as a set of "done" ids.
     */
    private var mMapStatusIds: MutableMap<Int?, Status> = hashMapOf()

    /**
     * Resets paging state and replaces the list before requesting offset 0. Without this, a
     * refresh would append to the old issues, and the size check in handleIssues would pass with
     * duplicates.
     */
    fun onRefreshData() {
        mSkipCount = 0
        mIssues = mutableListOf()
        mCurrentCounter = 0
        fetchIssues(mSkipCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fetchVersionDetail()
        fetchIssueStatuses()
    }

    private fun fetchIssueStatuses() {
        // If the local database contains the data, we do not fetch it from Redmine server
        val localData = IssueStatusManager.getAllForAccount()
        if (!localData.isNullOrEmpty()) {
            mMapStatusIds = getClosedIds(localData)
            onRefreshData()
            return
        }

        view.showLoading()
        // If the server returns no statuses, issues are never requested.
        addSubscription(api.issueStatus().subscribe({
            view.hideLoading()
            if (!it.issueStatuses.isNullOrEmpty()) {
                IssueStatusManager.update(it.issueStatuses)
                mMapStatusIds = getClosedIds(it.issueStatuses)
                onRefreshData()
            }
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        }))
    }

    private fun fetchVersionDetail() {
        view.showLoading()
        addSubscription(api.getIssueVersionDetail(view.versionId()).subscribe({
            view.hideLoading()
            if (it?.version != null) {
                view.showVersionDetail(it.version!!)
            }
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        }))
    }

    /**
     * project_id is omitted when the view has none. The version filter is always sent, as "o"
     * followed by the version id or by nothing.
     */
    private fun fetchIssues(offset: Int) {
        view.showLoading()
        val mapParam = hashMapOf<String, String>()
        view.projectId()?.let {
            mapParam["project_id"] = it
        }
        view.versionId().let {
            mapParam["f[fixed_version_id]"] = "o${it ?: ""}"
        }
        mapParam["offset"] = offset.toString()
        mapParam["limit"] = LIMIT_ITEM.toString()
        addSubscription(api.getIssues(mapParam).subscribe({
            handleIssues(offset, this, it)
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
            // The load-more failure is shown only if earlier pages of a multi-page load were
            // already received.
            if (mCurrentCounter > 0) {
                view.showLoadMoreFail()
            }
        }))
    }

    /**
     * Computes counts from the full list. A closed issue counts its whole estimate as done; an
     * open issue with a done ratio above zero counts its estimate in proportion to that ratio.
     */
    private fun showResult(data: List<Issue>) {
        val issueSize = data.size
        var issuesCompleted = 0
        var totalEstimateHour = 0.0
        var totalEstimateHoursWhereClosed = 0.0

        data.forEach {
            // An issue without a status is looked up under id 0.
            val isDone = mMapStatusIds.containsKey(it.status?.idStatus ?: 0)
            if (isDone) {
                issuesCompleted++
            }
            if (it.estimatedHours != null) {
                totalEstimateHour += it.estimatedHours!!
                // An open issue with 8 estimated hours and a done ratio of 50 adds 4 hours; a
                // closed issue adds its full 8 hours whatever its ratio.
                if (it.doneRatio > 0 && !isDone) {
                    totalEstimateHoursWhereClosed += (it.estimatedHours ?: 0.0) * it.doneRatio / 100
                }
                if (isDone) {
                    totalEstimateHoursWhereClosed += it.estimatedHours!!
                }
            }
        }

        // show percentage stats
        val completedValue = if (issuesCompleted > 0) {
            val value = (issuesCompleted.toDouble() / issueSize.toDouble()) * 100
            value.roundToInt().toDouble()
        } else 0.toDouble()

        val totalEstimateValue = totalEstimateHour
        val totalEstimateValueWhereClosed = totalEstimateHoursWhereClosed

        // Weighted by estimates: 12 done hours of 20 gives 60. The call is skipped when no issue
        // has an estimate.
        if (totalEstimateValue > 0) {
            val value = ((totalEstimateValueWhereClosed * 100).toFloat() / totalEstimateValue)
                    .roundToInt()
            view.showIssueDonePercent(value)
        }
        // на диаграмме показываем процент общего кол-ва задач выполнено/невыполнено
        view.showIssueClosedPercent(completedValue.toInt())
        // общая инфа
        view.showIssuesInfo(issueSize, issuesCompleted,
                issueSize - issuesCompleted, totalEstimateValue.toDouble())
    }

    /**
     * Keeps only statuses flagged as closed; a duplicate id keeps the last one.
     */
    private fun getClosedIds(statuses: List<Status>): MutableMap<Int?, Status> {
        val map: MutableMap<Int?, Status> = HashMap()
        statuses.forEach {
            if (it.isClosed) {
                map[it.idStatus] = it
            }
        }

        return map
    }
}
