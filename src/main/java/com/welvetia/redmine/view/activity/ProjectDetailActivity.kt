/*
 * Lists a project's issues with paging and pull-to-refresh, and passes each action to
 * ProjectDetailPresenter. The activity keeps the narrowing in its own fields: either a saved query
 * id or the filter screen's six values. chooseFilter and onActivityResult clear one kind whenever
 * they set the other, and the presenter reaches these fields only through the IProjectDetail
 * getters. Saved queries arrive through showQueries and decide whether the filter button opens a
 * chooser or goes straight to the filter screen. Loaded rows come back through showIssuesList for
 * a first page, showIssuesLoadMore for later pages, and showEmptyList or the load-more end and
 * fail calls.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityProjectDetailBinding
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.presenter.ProjectDetailPresenter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A project: its issues page by page, narrowed by the filter screen or by one of the project's
 * saved queries, its overview text and its page in the browser. Also the target of pinned project
 * shortcuts (extras bundle_project_id, bundle_project_name).
 */
class ProjectDetailActivity : BaseActivity<ActivityProjectDetailBinding>(),
    ProjectDetailPresenter.IProjectDetail {

    companion object {
        private const val REQUEST_FILTER = 1

        @JvmStatic
        fun start(context: Context, id: String?, name: String?) {
            context.startActivity(createIntent(context, id, name))
        }

        @JvmStatic
        fun start(context: Context, id: Int?, name: String?) {
            // The Int id is turned into its string form, so both overloads write the same String
            // extra; a null id stays null.
            start(context, id?.toString(), name)
        }

        @JvmStatic
        fun createIntent(context: Context, id: String?, name: String?): Intent {
            return Intent(context, ProjectDetailActivity::class.java).apply {
                putExtra("bundle_project_id", id)
                putExtra("bundle_project_name", name)
                action = Intent.ACTION_VIEW
            }
        }
    }

    private val presenter = ProjectDetailPresenter(this)
    private val adapter = IssuesSectionAdapter()
    /**
     * The project's saved queries, empty until showQueries delivers them. chooseFilter lists them
     * in this order after the filter-screen entry.
     */
    private var queries: List<Filter> = emptyList()

    /** The current narrowing: a saved query, or the values chosen on the filter screen. */
    private var customQueryId: String? = null
    /**
     * Values from the filter screen. A null value is passed on as null through its getter.
     */
    private var trackerId: String? = null
    private var statusId: String? = null
    private var priorityId: String? = null
    private var authorId: String? = null
    private var updateDate: String? = null
    private var assignToId: String? = null

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityProjectDetailBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(intent.getStringExtra("bundle_project_name").orEmpty())
        // Stored priority colors are set first, so rows can be drawn before showPriorities
        // delivers fresh ones.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener { presenter.onLoadMoreData() }
        adapter.setOnItemClickListener { _, _, position ->
            val issue = adapter.getItem(position).issue
            IssueDetailActivity.start(this, issue?.idIssue, issue?.subject)
        }
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.swipeLayout.setOnRefreshListener { presenter.onRefreshData() }
        binding.btnOverview.setOnClickListener { presenter.clickProjectOverview() }
        binding.btnOpenWeb.setOnClickListener { presenter.clickOpenWebLink() }
        binding.btnFilter.setOnClickListener { chooseFilter() }
        // Queries are fetched apart from the issues. Until showQueries delivers any, the filter
        // button goes straight to the filter screen.
        presenter.onCreate(savedInstanceState)
        presenter.fetchAllQueries()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK answer with data changes the narrowing; cancelling the filter screen keeps
        // the current one.
        if (requestCode != REQUEST_FILTER || resultCode != Activity.RESULT_OK || data == null) return
        // The filter screen's values replace any chosen saved query, so the two kinds are never
        // set together. An extra the screen left out clears that value.
        customQueryId = null
        trackerId = data.getStringExtra("bundle_tracker_id")
        statusId = data.getStringExtra("bundle_status_id")
        priorityId = data.getStringExtra("bundle_priority_id")
        authorId = data.getStringExtra("bundle_author")
        updateDate = data.getStringExtra("bundle_date_update")
        assignToId = data.getStringExtra("bundle_assign_to")
        presenter.onRefreshData()
    }

    /**
     * With saved queries of this project, they are offered next to the filter screen; a query
     * replaces every filter value.
     */
    private fun chooseFilter() {
        val filterPage = FilterIssueActivity.createIntent(this, projectId(), true)
        // With no saved queries there is no chooser; the filter screen opens directly.
        if (queries.isEmpty()) return startActivityForResult(filterPage, REQUEST_FILTER)
        // Entry 0 is the filter screen, so query i sits at index i + 1. For example, two queries
        // give three entries, and tapping entry 2 picks queries[1]. A query with no name shows as
        // an empty entry.
        val names = listOf(getString(R.string.action_filter)) + queries.map { it.customQueryName.orEmpty() }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.projects_filter)
            .setItems(names.toTypedArray()) { _, which ->
                if (which == 0) {
                    startActivityForResult(filterPage, REQUEST_FILTER)
                } else {
                    // Every filter value is cleared before the query id is set, so the presenter
                    // sees only the query.
                    trackerId = null
                    statusId = null
                    priorityId = null
                    authorId = null
                    updateDate = null
                    assignToId = null
                    customQueryId = queries[which - 1].customQueryId
                    presenter.onRefreshData()
                }
            }
            .show()
    }

    /**
     * An empty string when the extra is missing, never null.
     */
    override fun projectId(): String = intent.getStringExtra("bundle_project_id").orEmpty()

    override fun customQueryId() = customQueryId

    override fun trackerId() = trackerId

    override fun statusId() = statusId

    override fun priorityId() = priorityId

    override fun authorId() = authorId

    override fun updateDate() = updateDate

    override fun assignToId() = assignToId

    override fun showIssuesList(issues: List<IssueSection>) {
        adapter.setNewInstance(issues.toMutableList())
    }

    override fun showIssuesLoadMore(list: List<IssueSection>) {
        // Appends the next page and ends the load-more state, so scrolling can ask for another
        // page.
        adapter.addData(list)
        adapter.loadMoreModule.loadMoreComplete()
    }

    /** An empty page after loaded ones only ends the list. */
    override fun showEmptyList() {
        // An empty load-more page while rows are shown only marks the list as finished and keeps
        // those rows. Passing true hides the end footer.
        if (adapter.data.isNotEmpty() && adapter.loadMoreModule.isLoading) {
            adapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        // Otherwise the list is cleared and the empty view shown with its refresh button hidden;
        // pull-to-refresh still reloads.
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
            getString(R.string.empty_issue_title), getString(R.string.empty_issue_description))
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun showLoadMoreEndData() {
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showLoadMoreFail() {
        // The footer switches to its failed state instead of ending the list.
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showSuccessAddedTime() {
        // Only the widget update is done here; no message is shown.
        Utils.updateWidget(this)
    }

    override fun showQueries(list: List<Filter>) {
        // Only stored; the queries are used the next time the filter button is tapped.
        queries = list
    }

    override fun showPriorities(map: Map<Int, Priority>) {
        adapter.setColorsPriority(map)
        // Every row is rebound so visible rows take the new colors.
        adapter.notifyDataSetChanged()
    }

    override fun openProjectOverview(name: String?, description: String?) {
        InfoDetailActivity.start(this, name, description)
    }

    override fun showProject(project: Project) {
        // The title from the loaded project replaces the one taken from the intent.
        setPageTitle(project.name.orEmpty())
    }

    override fun openLinkInBrowser(link: String) {
        Utils.openUrlInBrowser(this, link)
    }
}
