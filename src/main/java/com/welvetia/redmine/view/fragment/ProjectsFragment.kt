/*
 * Shows a list of projects with swipe-to-refresh and load-more, and acts as the view for
 * ProjectsPresenter, which calls back into it. setUI builds the list, then asks the presenter for
 * the first load. Swipes, the empty-view refresh buttons and reaching the end of the list all call
 * the presenter. Its results come back through showProjects, showProjectsLoadMore, the load-more
 * end and fail calls, or the empty and error views. Favorites are read from ProjectManager into
 * the adapter at setup, after any result with request code 6, and after a toggle from the
 * long-press menu, which also creates home-screen shortcuts.
 */
package com.welvetia.redmine.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.FragmentIssuesBinding
import com.welvetia.redmine.domain.db.manager.ProjectManager
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.ShortcutUtil
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.diff.ProjectDiffUtil
import com.welvetia.redmine.other.extensions.flatTreeList
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ProjectsPresenter
import com.welvetia.redmine.view.activity.FavoriteProjectsActivity
import com.welvetia.redmine.view.activity.ProjectCreateActivity
import com.welvetia.redmine.view.activity.ProjectDetailActivity
import com.welvetia.redmine.view.adapter.project.ProjectsAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ProjectsFragment : BaseFragment<FragmentIssuesBinding>(),
    ProjectsPresenter.IProjects, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

   companion object {

      private const val LOG: String = "ProjectsFragment"

      @JvmStatic
      fun newInstance(): ProjectsFragment {
         return ProjectsFragment()
      }
   }

   /**
    * The single adapter holds the displayed projects, the favorites map, the current empty view
    * and the load-more state, and every presenter callback below updates it.
    */
   private val adapter: ProjectsAdapter = ProjectsAdapter()
   /**
    * Built with this fragment as its view, so it can call the IProjects methods below;
    * onSaveInstanceState and onStop forward to it.
    */
   private val presenter: ProjectsPresenter = ProjectsPresenter(this)

   override fun createViewBinding(
      inflater: LayoutInflater,
      parent: ViewGroup?,
   ): FragmentIssuesBinding {
      return FragmentIssuesBinding.inflate(inflater, parent, false)
   }

   override fun setUI(savedInstanceState: Bundle?) {
      // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
      setHasOptionsMenu(true)
      initRecyclerView()
      binding.actionAdd.visibility = View.GONE
      binding.actionAdd.setOnClickListener {
         val i = Intent(activity, ProjectCreateActivity::class.java)
         startActivityForResult(i, 6)
      }
      // The first load runs only after initRecyclerView, so results reach an adapter that is
      // already attached and has its diff callback.
      presenter.onRefreshData()
   }

   override fun onSaveInstanceState(outState: Bundle) {
      super.onSaveInstanceState(outState)
      presenter.onSaveInstanceState(outState)
   }

   override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      super.onCreateOptionsMenu(menu, inflater)
      // Items are looked up with ?., so this only reveals them when a menu with these ids is
      // already inflated; this fragment inflates no menu itself.
      menu.findItem(R.id.action_search)?.isVisible = true
      menu.findItem(R.id.action_favorite)?.isVisible = true
   }

   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      if (item.itemId == R.id.action_favorite) {
         // Shares request code 6 with the create-project launch, so a return from either screen
         // reloads favorites in onActivityResult.
         startActivityForResult(
            FavoriteProjectsActivity.createIntent(requireContext()),
            6
         )
         return true
      }
      return super.onOptionsItemSelected(item)
   }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // The result code is not checked, so favorites are reloaded from ProjectManager whenever
      // either screen returns, even when it was cancelled.
      if (requestCode == 6)
         adapter.setFavorites(ProjectManager.itemsMap())
   }

   override fun onRefresh() {
      presenter.onRefreshData()
   }

   override fun noInternetConnection() {
      // Replaces the adapter's empty view; its refresh button retries through onRefreshData, not
      // through the load-more path.
      val emptyView = EmptyViewsHelper.getEmptyView(
         activity, R.drawable.ic_empty_no_internet,
         getString(R.string.empty_no_internet_title), getString(R.string.empty_no_internet_description))
      emptyView.findViewById<Button>(R.id.refresh).setOnClickListener { view: View? ->
         presenter.onRefreshData()
      }
      adapter.setEmptyView(emptyView)
   }

   override fun errorNotFound() {
      // When projects are already listed, the error is shown as a toast so the existing list stays
      // visible; only an empty list gets the full-screen view.
      if (adapter.data.isEmpty()) {
         val emptyView = EmptyViewsHelper.getEmptyView(
            activity, R.drawable.ic_empty_projects,
            getString(R.string.empty_projects_title), getString(R.string.empty_projects_description))
         adapter.setEmptyView(emptyView)
      } else {
         toast(R.string.error_not_found)
      }
   }

   override fun errorForbidden() {
      if (adapter.data.isEmpty()) {
         val emptyView = EmptyViewsHelper.getEmptyView(
            activity, R.drawable.ic_empty_forbbiden,
            getString(R.string.error_forbidden), getString(R.string.empty_issue_description)
         )
         adapter.setEmptyView(emptyView)
         // The refresh button is hidden, so this empty view offers no retry.
         emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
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

   /**
    * Projects use no filters, so the presenter gets an empty list.
    */
   override fun getFilterItems(): List<Pair<String, String>> {
      return emptyList()
   }

   override fun showProjects(projects: List<Project>) {
      // The projects are flattened with flatTreeList, then setDiffNewData compares them with the
      // current items through ProjectDiffUtil and replaces those items, so the list passed in must
      // be the whole set to show.
      val list = projects.flatTreeList()
      adapter.setDiffNewData(list.toMutableList())
   }

   override fun showEmptyList() {
      val emptyView = EmptyViewsHelper.getEmptyView(
         activity, R.drawable.ic_empty_projects,
         getString(R.string.empty_projects_title), getString(R.string.empty_projects_description))
      emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
      adapter.setEmptyView(emptyView)
   }

   override fun showProjectsLoadMore(projects: List<Project>) {
      val list = projects.flatTreeList()
      adapter.setDiffNewData(list.toMutableList())
      // Ends the load-more state after the data is set; without it the footer keeps loading and
      // onLoadMore is not triggered again.
      adapter.loadMoreModule.loadMoreComplete()
   }

   override fun showLoadMoreEndData() {
      adapter.loadMoreModule.loadMoreEnd()
   }

   override fun showLoadMoreFail() {
      adapter.loadMoreModule.loadMoreFail()
   }

   /**
    * Called by the load-more module when the list end is reached; the presenter answers through
    * showProjectsLoadMore, showLoadMoreEndData or showLoadMoreFail.
    */
   override fun onLoadMore() {
      presenter.onLoadMoreData()
   }

   override fun onStop() {
      // The presenter is stopped before the fragment's own stop runs.
      presenter.onStop()
      super.onStop()
   }

   /**
    * Shows the favorite / home screen shortcut menu for the project at [position]
    */
   private fun showContextMenu(position: Int) {
      // The cast assumes every adapter item is a Project.
      val project: Project = adapter.getItem(position) as Project
      // Favorites are keyed by the project id as a string, and the state is read only once here.
      // So the menu label and the chosen action both use the value from when the dialog opened.
      val isFavorite = ProjectManager.isFavorite(project.id.toString())

      val alertBuilder = MaterialAlertDialogBuilder(requireContext())
      alertBuilder.setTitle(R.string.issue_favorite_menu)
      val item1 =
         if (isFavorite) getString(R.string.issue_favorite_remove)
         else getString(R.string.issue_favorite_add)
      val item2 = getString(R.string.projects_add_to_home_screen)
      val items = arrayOf(item1, item2)
      alertBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
      alertBuilder.setItems(items) { di, which ->
         if (which == 0) {
            if (isFavorite) {
               ProjectManager.remove(project.id.toString())
            } else {
               ProjectManager.createOrUpdate(project)
               Utils.showMessageSnackbar(requireActivity(), R.string.issue_favorite_msg_added)
            }
            // Reloads the whole favorites map, then redraws only the long-pressed row.
            adapter.setFavorites(ProjectManager.itemsMap())
            adapter.notifyItemChanged(position)
         } else if (which == 1) {
            AnalitycsTracker.trackEvent("add_to_home_screen_project")
            val intent = Intent(activity, ProjectDetailActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            intent.putExtra(
               "bundle_project_id", project.id.toString()
            )
            intent.putExtra(
               "bundle_project_name", project.name
            )
            // The shortcut id joins the prefix and the project id, so project 42 gets project_42;
            // the intent carries the id and name as extras for ProjectDetailActivity.
            ShortcutUtil.createOnHomeScreen(
               requireActivity(), "project_" + project.id, project.name,
               R.drawable.ic_shortcut_project, intent
            )
         }
      }
      alertBuilder.show()
   }

   /**
    * RecyclerView item initialization
    */
   private fun initRecyclerView() {
      // The diff callback has to be set before any setDiffNewData call in showProjects, and
      // favorites are loaded from ProjectManager here for the first bind.
      adapter.setDiffCallback(ProjectDiffUtil())
      adapter.setFavorites(ProjectManager.itemsMap())
      adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
      binding.recyclerView.layoutManager = LinearLayoutManager(activity)
      binding.recyclerView.adapter = adapter
      binding.swipeLayout.setOnRefreshListener(this)
      adapter.loadMoreModule.setOnLoadMoreListener(this)
      adapter.setOnItemLongClickListener { adapter, view, position ->
         showContextMenu(position)
         // Consumed, so the release after a long press does not also open the project.
         true
      }
   }
}
