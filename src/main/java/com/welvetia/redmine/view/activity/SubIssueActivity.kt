/*
 * Lists the subtasks of the issue whose id is in the intent, loaded by SubIssuesPresenter and
 * shown with the same issue-row adapter as issue lists. The presenter delivers children through
 * showSubIssues, which wraps each into an issue row, or calls showEmptyList. Pull-to-refresh calls
 * onRefresh. A tap on a row opens that issue's detail page. The presenter is stopped in onStop
 * before super.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivitySearchBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.IssueChild
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.presenter.SubIssuesPresenter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

/**
 * The subtasks of one issue; a tap opens the subtask.
 */
class SubIssueActivity : BaseActivity<ActivitySearchBinding>(), SubIssuesPresenter.ISubIssues {

    private val presenter = SubIssuesPresenter(this)
    private val adapter = IssuesSectionAdapter()

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivitySearchBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(R.string.menu_sub_issue)
        // Colors come from the stored priority map, set once; this page receives no later color
        // update.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val issue = adapter.getItem(position).issue
            // The row's issue is the one built from a child in showSubIssues; null fields are
            // passed on as they are.
            IssueDetailActivity.start(this, issue?.idIssue, issue?.subject)
        }
        binding.swipeLayout.setOnRefreshListener { presenter.onRefresh() }
        // The listeners are in place before the presenter starts loading.
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun showSubIssues(issues: List<IssueChild>) {
        // A child carries id, tracker and subject only; it is shown as an issue row.
        adapter.setNewInstance(issues.map {
            // Fields other than id, tracker and subject keep Issue's defaults, so anything else a
            // row shows is empty or default.
            IssueSection(Issue(id = it.id, tracker = it.tracker, subject = it.subject))
        }.toMutableList())
    }

    override fun showEmptyList() {
        // Rows are cleared first so the adapter shows the empty view. Its refresh button is
        // hidden, and pull-to-refresh stays available.
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
            getString(R.string.empty_issue_title), getString(R.string.empty_issue_description))
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    /**
     * An empty string when the extra is missing.
     */
    override fun getIssueId(): String = intent.getStringExtra("bundle_issue_id").orEmpty()

    companion object {
        @JvmStatic
        fun start(context: Context, issueId: String?) {
            // The id is stored as given. A null id reaches getIssueId as an empty string.
            context.startActivity(Intent(context, SubIssueActivity::class.java).apply {
                putExtra("bundle_issue_id", issueId)
                action = Intent.ACTION_VIEW
            })
        }
    }
}
