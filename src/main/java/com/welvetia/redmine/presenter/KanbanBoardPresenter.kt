/*
 * Builds a kanban board of issues grouped into one column per issue status. onCreate first loads
 * the statuses, from local storage or else from the server, keeps them in mMapStatusIds and then
 * starts onRefresh. fetchIssues chains page requests until the reported total is held in mIssues,
 * then hands the whole set to showResult once. editIssueStatus sends a single status change and
 * does not reload the board.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.view.BaseView
import com.welvetia.redmine.view.adapter.KanbanBoardAdapter

class KanbanBoardPresenter(private val view: IBoard) : BasePresenter() {
    /**
     * Status id to status; it fixes which columns exist, so it must be filled before showResult
     * runs.
     */
    private var mMapStatusIds = HashMap<Int, Status>()
    private var mCurrentCounter = 0
    private var mSkipCount = 0
    private var mTotalCountItems = LIMIT_ITEM
    private var mIssues = mutableListOf<Issue>()

    override fun onCreate(savedInstanceState: Bundle?) {
        fetchIssueStatuses()
    }

    /** Loads the board again from the first page, dropping the issues loaded before. */
    fun onRefresh() {
        mIssues = mutableListOf()
        mSkipCount = 0
        mCurrentCounter = 0
        fetchIssues(0)
    }

    private fun fetchIssueStatuses() {
        val issuesLocally = IssueStatusManager.getAllForAccount()
        if (!issuesLocally.isNullOrEmpty()) {
            mMapStatusIds = statusMapIds(issuesLocally)
            onRefresh()
            return
        }
        view.showLoading()
        val subscription = api.issueStatus().subscribe({
            view.hideLoading()
            val issuesOnline = it.issueStatuses
            // An empty status list from the server stops here: onRefresh is not called and no
            // issues are loaded.
            if (!issuesOnline.isNullOrEmpty()) {
                IssueStatusManager.update(issuesOnline)
                mMapStatusIds = statusMapIds(issuesOnline)
                onRefresh()
            }
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        })
        addSubscription(subscription)
    }

    private fun fetchIssues(offset: Int) {
        view.showLoading()
        val params = HashMap<String, String>()
        val projectId = view.projectId()
        if (projectId != null) {
            params["project_id"] = projectId
        }
        val versionId = view.versionId()
        // The version filter is the prefix "o" followed by the version id, or only "o" when there
        // is none.
        params["f[fixed_version_id]"] = "o${versionId ?: ""}"
        params["offset"] = offset.toString()
        params["limit"] = LIMIT_ITEM.toString()
        val subscription = api.getIssues(params).subscribe({ response ->
            val issuesOnline = response.issues
            val totalCount = response.totalCount
            if (!issuesOnline.isNullOrEmpty()) {
                // Totals up to one page finish after the first response. Larger totals request the
                // next page from inside this callback; for a total of 250, offsets 0, 100 and 200
                // are fetched and paging stops once 250 issues are held.
                if (totalCount!! <= LIMIT_ITEM) { // no data left to be fetched
                    view.hideLoading()
                    mIssues.addAll(issuesOnline)
                } else {
                    mIssues.addAll(issuesOnline)
                    mCurrentCounter = mIssues.size
                    // mCurrentCounter holds the number of issues loaded so far. Paging stops once
                    // it reaches the reported total.
                    if (mCurrentCounter < totalCount) {
                        mSkipCount += LIMIT_ITEM
                        fetchIssues(mSkipCount)
                    } else {
                        view.hideLoading()
                    }
                }
            } else {
                // An empty first page means an empty board; an empty later page adds nothing.
                if (offset == 0) {
                    view.showEmptyList()
                } else {
                    mIssues.addAll(issuesOnline ?: emptyList())
                }
                view.hideLoading()
            }
            mTotalCountItems = totalCount ?: 0
            // The board is drawn only once all reported issues are held, so the earlier pages of a
            // chain show nothing.
            if (mIssues.isNotEmpty() && mIssues.size >= mTotalCountItems) {
                showResult(mIssues)
            }
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
            // mCurrentCounter is set only in the multi-page branch, so a failure mid-chain still
            // shows the issues gathered so far.
            if (mCurrentCounter > 0) {
                showResult(mIssues)
            }
        })
        addSubscription(subscription)
    }

    fun editIssueStatus(issueId: String?, statusId: String?) {
        view.showLoading()
        val params = HashMap<String, String>()
        // A null status id sends the edit with no parameters.
        if (statusId != null) {
            params["issue[status_id]"] = statusId
        }
        val subscription = api.getIssueEdit(issueId, params).subscribe({
            view.hideLoading()
        }, {
            view.hideLoading()
            ErrorRouteHelper.route(view, it)
        })
        addSubscription(subscription)
    }

    private fun showResult(listIssue: List<Issue>) {
        val listGroup = hashMapOf<Int?, ArrayList<Issue>>()
        val boardList = arrayListOf<KanbanBoardAdapter.KanbanColumn>()
        // Every known status gets a column, even an empty one; issues whose status id is not in
        // the map are left out. Columns follow HashMap iteration order, not status order.
        mMapStatusIds.forEach { (statusId, _) ->
            listGroup[statusId] = ArrayList()
        }
        listIssue.forEach { issue ->
            val statusId = issue.status?.idStatus
            listGroup[statusId]?.add(issue)
        }
        listGroup.forEach { (statusId, issues) ->
            val status = mMapStatusIds[statusId]
            val item = KanbanBoardAdapter.KanbanColumn(statusId.toString(), status?.name, issues)
            boardList.add(item)
        }
        view.showBoardData(boardList)
    }

    /**
     * Keys statuses by idStatus; a later status with the same id replaces an earlier one.
     */
    private fun statusMapIds(it: List<Status>): HashMap<Int, Status> {
        val localMap = hashMapOf<Int, Status>()
        it.forEach { status ->
            localMap[status.idStatus!!] = status
        }
        return localMap
    }

    interface IBoard : BaseView {
        fun projectId(): String?
        fun versionId(): String?
        fun versionTitle(): String?
        fun hideLoading()
        fun showLoading()
        fun showBoardData(boardList: List<KanbanBoardAdapter.KanbanColumn>)
        fun showEmptyList()
    }

    companion object {
        private const val TAG = "KanbanBoardPresenter"
        private const val LIMIT_ITEM = 100
    }

}
