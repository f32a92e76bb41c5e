/*
 * Shows the projects the user can reach as one flattened list and returns the one they tap to the
 * caller as an activity result. ProjectsPresenter does the loading and calls back into this
 * activity through its view methods, which switch the spinner, replace the adapter contents or put
 * up an empty view for offline, not-found, forbidden and empty cases. The recycler and adapter are
 * wired up before the presenter starts, and the presenter is stopped in onStop. Submitting a
 * search query goes to the presenter, and its results come back through the same callbacks.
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
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.db.manager.ProjectManager
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.extensions.flatTreeList
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ProjectsPresenter
import com.welvetia.redmine.view.adapter.project.ProjectsAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.miguelcatalan.materialsearchview.MaterialSearchView

class SelectProjectActivity : BaseActivity<ActivityProjectSelectedBinding>(),
    ProjectsPresenter.IProjects,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectProjectActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }

    private val adapter = ProjectsAdapter()
    /**
     * Built when the activity is constructed, with this activity as its view, so it already exists
     * when setUI runs.
     */
    private val presenter: ProjectsPresenter = ProjectsPresenter(this)

    override fun createViewBinding(inflater: LayoutInflater) =
        ActivityProjectSelectedBinding.inflate(inflater)

    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.activity_select_project)
        initRecyclerView()
        // Runs after initRecyclerView, so any callback from the presenter reaches an adapter that
        // is already attached to the list.
        presenter.onCreate(savedInstanceState)
        initSearchView()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onBackPressed() {
        // An open search bar takes the back press first, and only a second press leaves the
        // screen.
        if (binding.searchView.isSearchOpen) {
            binding.searchView.closeSearch()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select_project, menu)
        val menuItem = menu.findItem(R.id.action_search)
        binding.searchView.setMenuItem(menuItem)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar arrow goes through onBackPressed, so it closes an open search first, and only
        // a second tap leaves.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun noInternetConnection() {
        // The list is cleared so that the empty view shows, and its refresh button asks the
        // presenter to reload.
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description))

        val btn: Button = emptyView.findViewById(R.id.refresh)
        btn.setOnClickListener {
            presenter.onRefreshData()
        }

        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // The empty view replaces the list only when nothing is shown yet; if rows are already on
        // screen, they stay and a toast reports the error.
        if (adapter.data.isEmpty()) {
            adapter.setNewInstance(mutableListOf())
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_projects,
                getString(R.string.empty_projects_title),
                getString(R.string.empty_projects_description))
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun errorForbidden() {
        if (adapter.data.isEmpty()) {
            adapter.setNewInstance(mutableListOf())
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_forbbiden,
                getString(R.string.error_forbidden),
                getString(R.string.empty_issue_description))
            adapter.setEmptyView(emptyView)
            val btn: Button = emptyView.findViewById(R.id.refresh)
            // In the forbidden state the refresh button is hidden, so no retry is offered.
            btn.visibility = View.GONE
        } else {
            toast(R.string.error_forbidden)
        }
    }

    override fun onRefresh() {
        presenter.onRefreshData()
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    /**
     * Returns no filter pairs, so the presenter gets an empty list.
     */
    override fun getFilterItems() = listOf<Pair<String, String>>()

    override fun showProjects(projects: List<Project>) {
        // The tree is flattened by flatTreeList and replaces the whole adapter list.
        adapter.setNewInstance(projects.flatTreeList().toMutableList())
    }

    override fun showEmptyList() {
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
            getString(R.string.empty_issue_title),
            getString(R.string.empty_issue_description))
        val btn: Button = emptyView.findViewById(R.id.refresh)
        btn.visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun showProjectsLoadMore(projects: List<Project>) {
        // setNewInstance replaces the list instead of appending to it, so the list passed in must
        // already hold every page loaded so far, or earlier rows disappear.
        adapter.setNewInstance(projects.flatTreeList().toMutableList())
    }

    override fun showLoadMoreEndData() {
        // The true argument hides the load-more footer when there is no more data.
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }

    private fun initRecyclerView() {
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
        binding.swipeLayout.setOnRefreshListener(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The tapped row is cast to Project, recorded as last used, and its id, identifier and
        // name are sent back as string extras with RESULT_OK before the screen closes.
        adapter.setOnItemClickListener { _, _, i ->
            val project = adapter.getItem(i) as Project
            ProjectManager.markLastUsage(project.id.toString())
            val intent = Intent().apply {
                putExtra("bundle_project_id", project.id.toString())
                putExtra("bundle_project_identifier", project.identifier)
                putExtra("bundle_project_name", project.name)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initSearchView() {
        binding.searchView.apply {
            setVoiceSearch(false)
            setEllipsize(true)
            setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Only a submitted query starts a search, and text changes are ignored;
                    // returning false keeps the search view's default submit handling.
                    presenter.getSearchProjects(query)
                    return false
                }

                override fun onQueryTextChange(newText: String) = false
            })
        }
    }
}
