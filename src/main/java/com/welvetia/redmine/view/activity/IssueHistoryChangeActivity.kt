/*
 * Shows the change history of one issue in a pull-to-refresh list. The issue id travels as the
 * "bundle_issue_id" string extra set by createIntent and is read back through issueId() by the
 * presenter, which is built with this activity as its view. setUI wires the adapter and refresh
 * listener before presenter.onCreate, so results have a list to land in. Both the swipe gesture
 * and the no-internet retry button call presenter.onRefresh, and the presenter answers through the
 * loading, showHistoryChanges and error callbacks. Error callbacks only swap in an empty view when
 * no rows are shown yet.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.vo.History
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.IssueHistoryPresenter
import com.welvetia.redmine.view.adapter.issue.IssuesHistoryAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import kotlin.jvm.JvmStatic

class IssueHistoryChangeActivity :
    BaseActivity<ActivityProjectSelectedBinding>(), IssueHistoryPresenter.IIssueHistory {

    /**
     * Starts with an empty list; every load replaces its whole contents rather than appending.
     */
    private var adapter: IssuesHistoryAdapter = IssuesHistoryAdapter(arrayListOf())
    /**
     * Created with this activity as its view, so the presenter calls back into the overridden
     * methods below.
     */
    private var presenter: IssueHistoryPresenter = IssueHistoryPresenter(this)

    override val isHomeAsUpEnabled: Boolean = true
    override fun createViewBinding(inflater: LayoutInflater) =
        ActivityProjectSelectedBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)

        setPageTitle(R.string.activity_issue_history)
        initRecyclerView()

        // Runs last, after the recycler view is set up, so data or errors the presenter pushes can
        // be shown.
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        // The presenter is stopped before the base class stops.
        presenter.onStop()
        super.onStop()
    }

    override fun showLoading() {
        // The loading state is the swipe layout's own refresh spinner, so no separate progress
        // view is needed.
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    /**
     * Reads the same extra key that createIntent writes.
     */
    override fun issueId(): String? = intent?.getStringExtra("bundle_issue_id")

    override fun showHistoryChanges(list: List<History>) {
        // Hands the adapter a mutable copy, so later adapter changes don't touch the presenter's
        // list.
        adapter.setNewInstance(list.toMutableList())
    }

    override fun noInternetConnection() {
        val noInternetEmptyView = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description)
        )
        // The retry button inside the empty view runs the same refresh as a swipe.
        noInternetEmptyView.findViewById<Button>(R.id.refresh)
            .setOnClickListener { presenter.onRefresh() }
        adapter.setEmptyView(noInternetEmptyView)
    }

    override fun errorNotFound() {
        // With no rows loaded, an empty view fills the screen; with rows loaded, only a toast
        // appears and the existing history stays visible.
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_issue,
                getString(R.string.empty_issue_title),
                getString(R.string.empty_issue_description)
            )
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun errorForbidden() {
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_forbbiden,
                getString(R.string.empty_issue_title),
                getString(R.string.empty_issue_description)
            )
            adapter.setEmptyView(emptyView)
            // Hides the refresh button here, so the forbidden empty view offers no retry.
            emptyView.findViewById<View>(R.id.refresh).gone(true)
        } else {
            toast(R.string.error_forbidden)
        }
    }

    /**
     * An empty result uses the same empty view as not-found.
     */
    override fun showEmptyList() = errorNotFound()

    private fun initRecyclerView() {
        val animationType: BaseQuickAdapter.AnimationType = BaseQuickAdapter.AnimationType.AlphaIn
        adapter.setAnimationWithDefault(animationType)
        binding.recyclerView.addDivider()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Pull-to-refresh asks the presenter to reload.
        binding.swipeLayout.setOnRefreshListener { presenter.onRefresh() }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, id: String?) = context.startActivity(createIntent(context, id))

        @JvmStatic
        fun start(context: Context, id: Int?) = start(context, id?.toString())

        @JvmStatic
        fun createIntent(context: Context, id: String?): Intent {
            val intent = Intent(context, IssueHistoryChangeActivity::class.java)
            intent.putExtra("bundle_issue_id", id)
            // ACTION_VIEW is set alongside the explicit component; the component alone picks the
            // activity.
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
