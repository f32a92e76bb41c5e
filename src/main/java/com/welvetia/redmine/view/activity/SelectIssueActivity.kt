/*
 * Shows a project's issues in a sectioned list so the user can pick one, and hands the pick back
 * to the caller. The project id travels in the launching intent's "bundle_project_id" extra and is
 * read back through projectId(). SelectIssuePresenter fetches the issues and answers through the
 * ISelectIssue callbacks here, which fill or extend the adapter, set empty views or drive the
 * swipe spinner. Swipe refresh, load-more, search submit and the add-issue result all go back to
 * the presenter. A tap ends the screen with RESULT_OK and the issue's id and subject as extras.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityIssueSelectedBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.presenter.SelectIssuePresenter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.miguelcatalan.materialsearchview.MaterialSearchView

class SelectIssueActivity : BaseActivity<ActivityIssueSelectedBinding>(),
        SelectIssuePresenter.ISelectIssue,
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener {

    companion object {


        @JvmStatic
        fun createIntent(context: Context, id: String?): Intent {
            return Intent(context, SelectIssueActivity::class.java).apply {
                putExtra("bundle_project_id", id)
                action = Intent.ACTION_VIEW
            }
        }


        @JvmStatic
        fun start(context: Context, id: String?) {
            context.startActivity(createIntent(context, id))
        }

        @JvmStatic
        fun start(context: Context, id: Int?) {
            // A null Int stays null, so the started screen gets no project id.
            start(context, id?.toString())

        }

    }


    override fun createViewBinding(inflater: LayoutInflater) = ActivityIssueSelectedBinding.inflate(inflater)

    /**
     * Turns on the toolbar's up arrow, whose android.R.id.home click is handled in
     * onOptionsItemSelected.
     */
    override val isHomeAsUpEnabled: Boolean get() {
        return true
    }

    /**
     * One adapter serves every view callback; whether its data list is empty decides if an error
     * shows an empty view or a toast.
     */
    private var adapter = IssuesSectionAdapter()

    /**
     * Built with this activity as its view, so presenter results arrive in the ISelectIssue
     * methods below.
     */
    private val presenter = SelectIssuePresenter(this)


    /**
     * The adapter, search view and add button are wired before presenter.onCreate, so results the
     * presenter delivers find an attached, configured adapter.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.activity_select_issue)
        initRecyclerView()
        initSearchView()
        initListener()
        presenter.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation goes through onBackPressed, so an open search closes first instead of
            // leaving the screen.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 5 is the request code used when opening the new-issue screen
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // A new issue saved from the add button triggers a full reload so it appears in the
            // list.
            presenter.onRefresh()
        }
    }

    override fun onBackPressed() {
        if (binding.searchView.isSearchOpen) {
            binding.searchView.closeSearch()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select_project, menu)
        val item = menu.findItem(R.id.action_search)
        // Binds the search view to the action_search menu item so that item opens the search bar.
        binding.searchView.setMenuItem(item)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }


    override fun noInternetConnection() {
        // The refresh button inside this empty view retries through the presenter; the adapter
        // shows the view only while it holds no rows.
        adapter.setEmptyView(EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet, getString(R.string.empty_no_internet_title),
                getString(R.string.empty_no_internet_description)).apply {
            findViewById<Button>(R.id.refresh).setOnClickListener {
                presenter.onRefresh()
            }
        })
    }

    override fun errorNotFound() {
        // With rows already on screen the empty view would stay hidden, so the error becomes a
        // toast; a failure after 20 loaded issues, for example, gives the toast.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue, getString(R.string.empty_issue_title), getString(R.string.empty_issue_description)))
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun errorForbidden() {
        // Same split as errorNotFound, but the refresh button is hidden, so no retry is offered
        // for a forbidden request.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_forbbiden, getString(R.string.empty_issue_title), getString(R.string.empty_issue_description)).apply {
                findViewById<View>(R.id.refresh).gone(true)
            })
        } else {
            toast(R.string.error_forbidden)
        }
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showIssuesList(issues: List<IssueSection>) {
        // Replaces all rows (first page or search results) and returns load-more to idle so the
        // next scroll to the end can ask for more.
        adapter.setNewInstance(issues.toMutableList())
        adapter.loadMoreModule.loadMoreComplete()

    }

    override fun showEmptyList() {
        // The rows of an earlier load or search go, so the empty view shows.
        adapter.setNewInstance(ArrayList())
        adapter.setEmptyView(EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue, getString(R.string.empty_issue_title), getString(R.string.empty_issue_description)).apply {
            findViewById<Button>(R.id.refresh).visibility = View.GONE
        })
    }

    override fun showIssuesLoadMore(list: List<IssueSection>) {
        // Appending is posted to the RecyclerView's queue so it runs after the current layout
        // pass, not inside the load-more callback.
        binding.recyclerView.post {
            adapter.addData(list)
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun showLoadMoreEndData() {
        // Passing true hides the load-more footer instead of showing an end-of-data row.
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * Null when the activity was started with a null id.
     */
    override fun projectId() = intent.getStringExtra("bundle_project_id")

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    override fun onLoadMore() {
        // Called by the adapter's load-more module at the list footer; since
        // isEnableLoadMoreIfNotFullPage is false, a first page that does not fill the screen asks
        // for no more.
        presenter.onLoadMoreData()
    }

    private fun initSearchView() = binding.searchView.apply {
        setVoiceSearch(false)
        setEllipsize(true)
        setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            // Only submitted queries reach the presenter; onQueryTextChange starts no search, and
            // returning false keeps the search view's default submit handling.
            override fun onQueryTextSubmit(query: String): Boolean {
                App.getInstance().trackEvent("issue", "search_issue", "Click")
                presenter.search(query)
                return false
            }

            override fun onQueryTextChange(newText: String) = false

        })
    }

    private fun initRecyclerView() {
        // Priority colors are read once from the local priority table and used for every row drawn
        // afterwards.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        binding.apply {
            swipeLayout.setOnRefreshListener(this@SelectIssueActivity)
            recyclerView.addDivider()
            recyclerView.layoutManager = LinearLayoutManager(this@SelectIssueActivity)
            recyclerView.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val issue = adapter.getItem(position).issue
                val intent = Intent().apply {
                    putExtra("bundle_issue_id", issue?.idIssue)
                    putExtra("bundle_issue_subject", issue?.subject)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            // A long press opens the issue's details without selecting it; returning true consumes
            // the event.
            adapter.setOnItemLongClickListener { _, _, position ->
                val issue = adapter.getItem(position).issue
                if (issue != null && issue.id != null) {
                    IssueDetailActivity.start(this@SelectIssueActivity, issue.id ?: 0)
                }
                true
            }
        }
    }

    private fun initListener() = binding.apply {
        actionAdd.setOnClickListener {
            // Opens the issue editor for a new issue in the current project; its OK result reloads
            // the list through onActivityResult.
            startActivityForResult(IssueEditActivity.createIntent(this@SelectIssueActivity, null,false,projectId()), 5)
        }
    }


}
