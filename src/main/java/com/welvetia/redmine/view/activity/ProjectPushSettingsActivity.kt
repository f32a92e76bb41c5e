/*
 * Lets the user choose projects to receive push notifications for, from a list served by
 * ProjectsPresenter that can be paged, searched and refreshed by swiping. The activity is the
 * presenter's view: refresh, load-more and submitted searches go to the presenter. Results come
 * back through showProjects, which replaces the list, or showProjectsLoadMore, which appends to
 * it. Tapping a row passes its position to the adapter's selectProject, and the adapter keeps the
 * choices in its projectsMap. Nothing is saved until onStop, which writes that map onto the
 * current account and saves it, so choices persist each time the screen stops.
 */
package com.welvetia.redmine.view.activity

import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ProjectsPresenter
import com.welvetia.redmine.view.adapter.PushProjectAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.miguelcatalan.materialsearchview.MaterialSearchView

/**
 * Select projects in settings to receive notifications for.
 */
class ProjectPushSettingsActivity : BaseActivity<ViewBinding>(), ProjectsPresenter.IProjects,
    SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {

  override fun createViewBinding(inflater: LayoutInflater) = ViewBinding { inflater.inflate(R.layout.activity_project_selected, null) }
  override val isHomeAsUpEnabled: Boolean = true

  private val presenter = ProjectsPresenter(this)
  /**
   * Besides the displayed rows, this adapter holds projectsMap, which saveNotificationProjects
   * reads when the screen stops.
   */
  private var adapter: PushProjectAdapter = PushProjectAdapter(mutableListOf())

  override fun setUI(savedInstanceState: Bundle?) {
    super.setUI(savedInstanceState)
    setPageTitle(R.string.settings_plugin_push_message_title)

    initRecyclerView()
    initSearchView()
    presenter.onCreate(savedInstanceState)
  }

  // When the user presses the back key
  override fun onBackPressed() {
    // While the search bar is open, the first back press only closes it, and a second back press
    // leaves the screen.
    if (findViewById<MaterialSearchView>(R.id.search_view).isSearchOpen) {
      findViewById<MaterialSearchView>(R.id.search_view).closeSearch()
    } else {
      super.onBackPressed()
    }
  }

  // Initialize search
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_select_project, menu)
    val item = menu.findItem(R.id.action_search)
    // The search bar is tied to the toolbar item only after the menu is inflated, because the item
    // does not exist before that.
    findViewById<MaterialSearchView>(R.id.search_view).setMenuItem(item)
    return super.onCreateOptionsMenu(menu)
  }

  // save the projects that have been selected
  override fun onStop() {
    // Selections are saved before the presenter and the framework handle the stop, so they are
    // written whenever the screen stops, whether it was left with back or put in the background.
    saveNotificationProjects()
    presenter.onStop()
    super.onStop()
  }

  // show empty view when there is no internet
  override fun noInternetConnection() {
    val emptyView =
      EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
          getString(R.string.empty_no_internet_title),
          getString(R.string.empty_no_internet_description))

    // Unlike the other empty views on this screen, this one keeps its refresh button and wires it
    // to reload through the presenter.
    emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
      presenter.onRefreshData()
    }

    adapter.setEmptyView(emptyView)
  }

  override fun errorNotFound() {
    // Outside the network case, the full empty view is used only when no projects are shown yet;
    // otherwise a toast keeps the existing list visible.
    if (adapter.data.isEmpty()) {
      adapter.setEmptyView(
          EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_projects,
              getString(R.string.empty_projects_title),
              getString(R.string.empty_projects_description))
      )
    } else {
      toast(R.string.error_not_found)
    }
  }

  override fun errorForbidden() {
    if (adapter.data.isEmpty()) {
      val emptyView =
        EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_forbbiden,
            getString(R.string.error_forbidden),
            getString(R.string.empty_issue_description))
      adapter.setEmptyView(emptyView)
      // The retry button is hidden here, so retrying is left to swipe-refresh.
      emptyView.findViewById<Button>(R.id.refresh).visibility =
        View.GONE
    } else {
      toast(R.string.error_forbidden)
    }
  }

  override fun onRefresh() {
    presenter.onRefreshData()
  }

  override fun showLoading() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
  }

  override fun hideLoading() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
  }

  override fun getFilterItems(): List<Pair<String, String>> {
    // No filters apply to this list, so the presenter always receives an empty list of filter
    // pairs.
    return emptyList()
  }

  override fun showProjects(projects: List<Project>) {
    adapter.setNewInstance(projects.toMutableList())
  }

  override fun showEmptyList() {
    val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
        getString(R.string.empty_issue_title),
        getString(R.string.empty_issue_description))
    emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
    adapter.setEmptyView(emptyView)
  }

  override fun showProjectsLoadMore(projects: List<Project>) {
    // Load-more results are appended to the list, then the load-more state is completed.
    adapter.addData(projects)
    // Completing the load-more state lets the footer trigger the next page again once the user
    // scrolls to the bottom.
    adapter.loadMoreModule.loadMoreComplete()
  }

  override fun showLoadMoreEndData() {
    // Passing true hides the end footer once there are no more pages.
    adapter.loadMoreModule.loadMoreEnd(true)
  }

  override fun showLoadMoreFail() {
    adapter.loadMoreModule.loadMoreFail()
  }

  override fun onLoadMore() {
    presenter.onLoadMoreData()
  }

  private fun initRecyclerView() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this@ProjectPushSettingsActivity)
    adapter.loadMoreModule.setOnLoadMoreListener(this@ProjectPushSettingsActivity)
    adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
    adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
    findViewById<RecyclerView>(R.id.recycler_view).apply {
      addDivider()
      layoutManager = LinearLayoutManager(context)
      adapter = this@ProjectPushSettingsActivity.adapter
    }

    adapter.setOnItemClickListener { _, _, position ->
      adapter.selectProject(position)
    }

    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this@ProjectPushSettingsActivity)

  }

  private fun initSearchView() {
    findViewById<MaterialSearchView>(R.id.search_view).setVoiceSearch(false)
    findViewById<MaterialSearchView>(R.id.search_view).setEllipsize(true)
    findViewById<MaterialSearchView>(R.id.search_view).setOnQueryTextListener(object: MaterialSearchView.OnQueryTextListener{
      override fun onQueryTextSubmit(query: String): Boolean {
        // Only a submitted query reaches the presenter; onQueryTextChange returns false without
        // searching, so typing alone sends no request.
        presenter.getSearchProjects(query)
        return false
      }

      override fun onQueryTextChange(newText: String) = false

    })
  }

  private fun saveNotificationProjects() {
    // save the projects that have been selected
    val current = AccountManager.current
    // With no current account, nothing is stored, and the selections made on this visit are not
    // saved.
    if (current != null) {
      AccountManager.setNotificationProjectMap(current, adapter.projectsMap)
      current.save()
    }
  }

  companion object {
    @JvmStatic
    fun start(context: Context) {
      context.startActivity(createIntent(context))
    }

    @JvmStatic
    fun createIntent(context: Context): Intent {
      // The intent carries no extras, so the screen needs nothing from its caller beyond the
      // current account read at stop.
      return Intent(context, ProjectPushSettingsActivity::class.java).apply {
        action = Intent.ACTION_VIEW
      }
    }
  }
}
