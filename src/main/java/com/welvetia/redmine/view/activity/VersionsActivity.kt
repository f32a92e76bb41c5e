/*
 * Lists the versions of one project, grouped into sections that IssueVersionPresenter delivers
 * through the IVersion callbacks. The project id comes from the intent extra written by
 * createIntent and is handed to the presenter through projectId. setUI sets up the list and the
 * refresh listener before presenter.onCreate, and onStop passes the stop to the presenter. Tapping
 * a version opens VersionDetailActivity with that version's id, name and project id. Swipe refresh
 * and the retry button both call presenter.onRefresh.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.vo.VersionSection
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.IssueVersionPresenter
import com.welvetia.redmine.view.adapter.VersionSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import kotlin.jvm.JvmStatic

/**
 * Shows the versions of a project.
 */
class VersionsActivity : BaseActivity<ActivityProjectSelectedBinding>(), IssueVersionPresenter.IVersion,
    SwipeRefreshLayout.OnRefreshListener {
    override val isHomeAsUpEnabled: Boolean
        get() = true

    /**
     * The adapter starts empty; showIssuesVersions later replaces its rows.
     */
    private var adapter = VersionSectionAdapter(mutableListOf())


    private val mPresenter = IssueVersionPresenter(this)

    companion object {
        /**
         * createIntent
         *
         * @param context
         * @param projectId
         * @return Intent
         */
        @JvmStatic
        fun createIntent(context: Context, projectId: String?): Intent {
            // The key must match the one read in projectId().
            val intent = Intent(context, VersionsActivity::class.java)
                .putExtra("bundle_project_id", projectId)
                .setAction(Intent.ACTION_VIEW)
            return intent
        }

        /**
         * start activity
         *
         * @param context
         * @param projectId
         */
        @JvmStatic
        fun start(context: Context, projectId: String?) {
            context.startActivity(createIntent(context, projectId))
        }
    }


    /**
     * Inflates the view binding
     *
     * @param inflater
     */
    override fun createViewBinding(inflater: LayoutInflater): ActivityProjectSelectedBinding {
        return ActivityProjectSelectedBinding.inflate(inflater)
    }


    /**
     * Calls when the activity is first created.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.version_title)
        initRecyclerView()
        binding.swipeLayout.setOnRefreshListener(this)
        // Runs after the list and swipe listener are set up, so presenter callbacks can update
        // them at once.
        mPresenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        // The presenter is stopped before the superclass handles onStop.
        mPresenter.onStop()
        super.onStop()
    }

    override fun noInternetConnection() {
        val emptyView: View = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description)
        )

        // The retry button on the offline view runs the same reload as a swipe.
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
            mPresenter.onRefresh()
        }
        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // The not-found view is shown only when there are no rows; otherwise a toast keeps the
        // current list visible.
        if (adapter.data.isEmpty()){
            adapter.setEmptyView(
                EmptyViewsHelper.getEmptyView(
                    this,
                    R.drawable.ic_empty_projects,
                    getString(R.string.error_not_found),
                    null
                )
            )
        } else{
            toast(R.string.error_not_found)
        }
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun projectId(): String? {
        return intent.getStringExtra("bundle_project_id")
    }

    override fun showIssuesVersions(list: List<VersionSection>) {
        // Replaces all rows with a mutable copy of the sections.
        adapter.setNewInstance(list.toMutableList())
    }

    override fun showEmptyList() {
        // Unlike the version detail screen, existing rows are not cleared before the empty view is
        // set.
        adapter.setEmptyView(
            EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_issue,
                getString(R.string.error_not_found),
                null
            ).apply {
                // The retry button is hidden here.
                findViewById<Button>(R.id.refresh).visibility = View.GONE
            }
        )
    }

    override fun onRefresh() {
        mPresenter.onRefresh()
    }

    /**
     * Setting up a recyclerView.
     */
    private fun initRecyclerView() {
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position).version?.let {
                // When project or its id is null, toString is called on null and passes the text
                // "null" to the detail screen, not a null value.
                VersionDetailActivity.start(this, it.id.toString(), it.name, it.project?.id.toString())
            }
        }
    }


}
