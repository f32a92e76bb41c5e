/*
 * Drives a project screen that shows one project's details and a paged list of its issues, fetched
 * through the inherited api and pushed to an IProjectDetail view. onCreate loads the project
 * record and then calls onRefreshData, which resets the offset and requests the first page and the
 * priority scheme. onLoadMoreData asks for the next page from the running offset until it reaches
 * the server's total count. The isRefresh and isLoadMore flags, mCurrentCounter and
 * mTotalCountItems are shared by these entry points and the response callbacks, so each response
 * replaces or appends based on the flags when it arrives. The cached project backs the overview
 * and web-link clicks, which do nothing until it has loaded.
 */
package com.welvetia.redmine.presenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.mapper.IssueSectionMapper
import com.welvetia.redmine.domain.repository.EnumerationRepository
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.mapIds
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.BaseView

import io.reactivex.functions.Consumer

class ProjectDetailPresenter(private val mView: IProjectDetail) : BasePresenter() {
    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false
    private var mCurrentCounter = 0
    /**
     * Starts at the page size so a load-more request made before any response still passes the
     * counter check.
     */
    private var mTotalCountItems = LIMIT_ITEM
    private val enumerationRepository  by lazy { EnumerationRepository(api) }
    private var project: Project? = null

    companion object {
        private const val LIMIT_ITEM = 25
        private const val TAG = "ProjectDetailPresenter"
    }

    fun onRefreshData() {
        isRefresh = true
        isLoadMore = false
        mCurrentCounter = 0
        fetchIssuesFromProject(mCurrentCounter)
        checkAndFetchPriorities()
    }

    fun onLoadMoreData() {
        isLoadMore = true
        isRefresh = false
        // Example: after two pages have raised the counter to 50 and the server reported a total
        // of 60, the next page is requested at offset 50; once the counter reaches 60, the
        // end-of-data state is shown instead.
        if (mCurrentCounter < mTotalCountItems) {
            fetchIssuesFromProject(mCurrentCounter)
        } else {
            mView.showLoadMoreEndData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fetchProject()// Loads the project for overview and description
        onRefreshData()
    }

    private fun fetchIssuesFromProject(offset: Int) {
        // The full loading indicator is shown only for refreshes, never for load-more pages.
        if (isRefresh && !isLoadMore) mView.showLoading()
        val params = hashMapOf<String, String>("project_id" to mView.projectId())
        // A custom query takes precedence: when customQueryId is set, every individual filter is
        // ignored and only the query id is sent with project, offset and limit.
        if (!mView.customQueryId().isNullOrEmpty()) {
            params += ("query_id" to mView.customQueryId()!!)
        } else {
            if (!mView.trackerId().isNullOrEmpty()) {
                params += ("tracker_id" to mView.trackerId()!!)
            }
            if (!mView.statusId().isNullOrEmpty()) {
                params += ("status_id" to mView.statusId()!!)
            }
            if (!mView.priorityId().isNullOrEmpty()) {
                params += ("priority_id" to mView.priorityId()!!)
            }
            if (!mView.authorId().isNullOrEmpty()) {
                params += ("author_id" to mView.authorId()!!)
            }
            if (!mView.updateDate().isNullOrEmpty()) {
                // A value D is sent as ">=D", asking the server for issues updated on or after
                // that date.
                params += ("updated_on" to ">=".plus(mView.updateDate()))
            }
            if (!mView.assignToId().isNullOrEmpty()) {
                params += ("assigned_to_id" to mView.assignToId()!!)
            }
        }
        params += "offset" to offset.toString()
        params += "limit" to LIMIT_ITEM.toString()
        addSubscription(api.getIssues(params).subscribe(Consumer {
            mView.hideLoading()
            // An empty page shows the empty state even during load-more and leaves both the
            // counter and the total unchanged.
            if (!it.issues.isNullOrEmpty()) {
                val mIssueSectionList = IssueSectionMapper().map(it.issues ?: emptyList())
                if (isRefresh) {
                    mView.showIssuesList(mIssueSectionList)
                } else {
                    mView.showIssuesLoadMore(mIssueSectionList)
                }
                // The counter grows by the size of the mapped list and becomes the offset of the
                // next onLoadMoreData call.
                mTotalCountItems = it!!.totalCount!!
                mCurrentCounter += mIssueSectionList.size
            } else {
                mView.showEmptyList()
            }

        }, Consumer {
            ErrorRouteHelper.route(mView, it)
            mView.hideLoading()
            // The load-more failure is shown only when items were already loaded; a failed first
            // page only routes the error and hides loading.
            if (mCurrentCounter > 0) {
                mView.showLoadMoreFail()
            }
            Log.i(TAG, "Error")
        }))
    }

    fun fetchAllQueries() {
        val params = hashMapOf<String, String>()
        params += "limit" to LIMIT_ITEM.toString()
        addSubscription(api.getCustomQueries(params).subscribe(Consumer {
            mView.hideLoading()
            // Falls back to easeQueries when queries is null or empty, keeps only queries whose
            // projectId string equals the current projectId, and uses the query name as both
            // filter and custom query name; errors are ignored and nothing is shown when no query
            // matches.
            val queries = if (it.queries.isNullOrEmpty()) it.easeQueries else it.queries
            val listFilters = ArrayList<Filter>()
            for (query in queries) {
                if (query.projectId.toString() == mView.projectId()) {
                    val item = Filter()
                    item.filterName = query.name
                    item.customQueryName = query.name
                    item.customQueryId = query.queryId.toString()
                    listFilters.add(item)
                }
            }
            if (listFilters.isNotEmpty()) {
                mView.showQueries(listFilters)
            }
        }, Consumer {}))
    }

    @SuppressLint("CheckResult")
    private fun checkAndFetchPriorities() {
        enumerationRepository.fetchPriorityScheme {
            mView.showPriorities(it.mapIds())
        }
    }

    @SuppressLint("CheckResult")
    private fun fetchProject() {
        // With an empty id no request is made, so project stays null and both click handlers do
        // nothing.
        if (mView.projectId().isEmpty()) return
        this.addSubscription(api.getProjectDetail(mView.projectId()).subscribe(Consumer {
            this.project = it?.project
            mView.hideLoading()
            if (it.project != null) {
                mView.showProject(it.project!!)
            }
        }, Consumer {}))
    }

    fun clickProjectOverview() {
        project?.let { mView.openProjectOverview(it.name, it.description) }
    }

    fun clickOpenWebLink() {
        project?.let {
            // Builds the project page URL from the base URL (which ends with "/") and the numeric
            // project id; toAuthKey is applied to the opened URL, while the log prints the plain form.
            val webUrl = "${baseUrl()}projects/${it.id}"
            val url = webUrl.toAuthKey()
            mView.openLinkInBrowser(url)
            Log.i(TAG, "Open web link: $webUrl")
        }
    }

    interface IProjectDetail : BaseView {
        fun projectId(): String
        fun customQueryId(): String?
        fun trackerId(): String?
        fun statusId(): String?
        fun priorityId(): String?
        fun authorId(): String?
        fun updateDate(): String?
        fun assignToId(): String?
        fun showIssuesList(issues: List<IssueSection>)
        fun showIssuesLoadMore(list: List<IssueSection>)
        fun showEmptyList()
        fun showLoadMoreEndData()
        fun showLoadMoreFail()
        fun showLoading()
        fun hideLoading(): Unit
        fun showSuccessAddedTime()
        fun showQueries(list: List<Filter>)
        fun showPriorities(map: Map<Int, Priority>)
        fun openProjectOverview(name: String?, description: String?)
        fun showProject(project: Project)
        fun openLinkInBrowser(link: String)
    }

}
