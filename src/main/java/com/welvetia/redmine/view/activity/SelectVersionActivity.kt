/*
 * Shows a project's versions in sections, loaded by IssueVersionPresenter for the project id from
 * the intent, and returns the tapped version to the caller as a result. The presenter reports back
 * through showIssuesVersions, showEmptyList and the loading calls. Pull-to-refresh asks it again
 * through onRefresh. createIntent writes the project id as the page's only extra.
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
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.vo.VersionSection
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.presenter.IssueVersionPresenter
import com.welvetia.redmine.view.adapter.VersionSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

/**
 * Picks a version of a project; the chosen version goes back as bundle_issue_version_id and
 * bundle_issue_version (its name).
 */
class SelectVersionActivity : BaseActivity<ActivityProjectSelectedBinding>(), IssueVersionPresenter.IVersion {

    private val presenter = IssueVersionPresenter(this)
    private val adapter = VersionSectionAdapter(mutableListOf())

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityProjectSelectedBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(R.string.version_title)
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val version = adapter.getItem(position).version ?: return@setOnItemClickListener
            setResult(Activity.RESULT_OK, Intent().apply {
                // The id is sent as a string. A version without an id sends a null id extra.
                putExtra("bundle_issue_version_id", version.id?.toString())
                putExtra("bundle_issue_version", version.name)
            })
            // The page closes right after the result is set, so the caller receives it at once.
            finish()
        }
        binding.swipeLayout.setOnRefreshListener { presenter.onRefresh() }
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun showIssuesVersions(list: List<VersionSection>) {
        adapter.setNewInstance(list.toMutableList())
    }

    /**
     * Null when the caller passed no project id.
     */
    override fun projectId(): String? = intent.getStringExtra("bundle_project_id")

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showEmptyList() {
        // Uses the not-found text with no description. The refresh button is hidden, which leaves
        // pull-to-refresh as the way to retry.
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
            getString(R.string.error_not_found), null)
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, projectId: String?): Intent {
            return Intent(context, SelectVersionActivity::class.java).apply {
                putExtra("bundle_project_id", projectId)
                action = Intent.ACTION_VIEW
            }
        }
    }
}
