/*
 * Binds a presenter that loads pages of issues to a sectioned list with swipe refresh and
 * load-more. The presenter can read the current choice through sortBy, isSortDesc and
 * filterSelectedId, which take it from the saved Sort params and a stored preference, and it
 * answers through the show callbacks. The filter sheet writes those same stores and then asks for
 * a refresh. Empty pages, lost connection and end of data each act on the adapter's rows or
 * load-more state.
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

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ElFilterListBinding
import com.welvetia.redmine.databinding.FragmentIssuesBinding
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.mapper.IssueSectionMapper
import com.welvetia.redmine.domain.vo.Sort
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.presenter.IssuesPresenter
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.IssueEditActivity
import com.welvetia.redmine.view.activity.filter.FiltersIssueActivity
import com.welvetia.redmine.view.adapter.SelectAdapter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog

/**
 * The issues page of the home screen: the user's issues, or those of the chosen saved filter, in
 * the chosen sort order, page by page. The toolbar's filter action opens a sheet to choose the
 * filter and the order; the add button creates an issue.
 */
class IssuesFragment : BaseFragment<FragmentIssuesBinding>(), IssuesPresenter.IIssues {

    companion object {
        /**
         * Request code for the filter management screen, checked in onActivityResult.
         */
        private const val REQUEST_FILTERS = 1
        /**
         * Preference key holding the chosen filter's id as a string; -1 stands for no filter
         * chosen.
         */
        private const val PREF_SELECTED_FILTER = "pref_issues_filter_id"

        /** Redmine's sort keys by the sort choices of the filter sheet. */
        private val SORT_FIELDS = mapOf(
            R.id.rb_sort_by_id to "id",
            R.id.rb_sort_by_project to "project",
            R.id.rb_sort_by_tracker to "tracker",
            R.id.rb_sort_by_status to "status",
            R.id.rb_sort_by_priority to "priority",
            R.id.rb_sort_by_done_ratio to "done_ratio",
            R.id.rb_sort_by_due_date to "due_date",
            R.id.rb_sort_by_created to "created_on",
            R.id.rb_sort_by_updated to "updated_on"
        )

        @JvmStatic
        fun newInstance() = IssuesFragment()
    }

    private val presenter = IssuesPresenter(this)
    private val adapter = IssuesSectionAdapter()

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        FragmentIssuesBinding.inflate(inflater, parent, false)

    override fun setUI(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        // Colours from the locally stored priorities let rows be coloured before showPriorities
        // brings fresh ones.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
        // Reaching the end of the list asks for the next page; the callbacks below then complete,
        // end or fail the load-more module.
        adapter.loadMoreModule.setOnLoadMoreListener { presenter.onLoadMoreData() }
        adapter.setOnItemClickListener { _, _, position ->
            val issue = adapter.getItem(position).issue
            IssueDetailActivity.start(requireContext(), issue?.idIssue, issue?.subject)
        }
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        binding.swipeLayout.setOnRefreshListener { presenter.onRefreshData() }
        binding.actionAdd.setOnClickListener { IssueEditActivity.start(requireContext()) }
        // onRefreshData follows onCreate, so the first page loads every time the view is built.
        presenter.onCreate(savedInstanceState)
        presenter.onRefreshData()
    }

    override fun onStop() {
        // The presenter stops before the fragment's own onStop.
        presenter.onStop()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // findItem may return nothing, hence the safe call; when the item exists it is made
        // visible for this page.
        menu.findItem(R.id.action_filter)?.isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_filter) {
            showFilterSheet()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The saved filters may have changed, the chosen one among them.
        if (requestCode == REQUEST_FILTERS) presenter.onRefreshData()
    }

    /**
     * Saved filters (a tap chooses one, a tap on the chosen one drops it), the gear to manage
     * them, and the sort field and direction. The list cannot be grouped, so grouping is not
     * offered.
     */
    private fun showFilterSheet() {
        val sheet = ElFilterListBinding.inflate(layoutInflater, null, false)
        val dialog = RoundedBottomSheetDialog(requireContext(), sheet.root)
        val filters = IssueFilterManager.getAllForAccount()
        val filtersAdapter = SelectAdapter(false)
        // Each row shows filterName, else customQueryName, else an empty string; row i is
        // filters[i].
        filtersAdapter.setNewInstance(filters.map { it.filterName ?: it.customQueryName.orEmpty() }.toMutableList())
        // Read through filterSelectedId, so an id stored for another account shows no tick.
        val selectedId = filterSelectedId()
        val selected = filters.indexOfFirst { it.id == selectedId }
        if (selected != -1) filtersAdapter.selectedStateMap[selected] = true
        filtersAdapter.setOnItemClickListener { _, _, position ->
            val id = filters[position].id ?: -1L
            App.preference.putString(PREF_SELECTED_FILTER, (if (id == selectedId) -1L else id).toString())
            dialog.dismiss()
            presenter.onRefreshData()
        }
        sheet.recyclerViewFilters.layoutManager = LinearLayoutManager(requireContext())
        sheet.recyclerViewFilters.adapter = filtersAdapter
        sheet.imgFilterSettings.setOnClickListener {
            dialog.dismiss()
            // Started for a result, so coming back reloads the list.
            startActivityForResult(FiltersIssueActivity.createIntent(requireContext()), REQUEST_FILTERS)
        }

        // One Sort instance is shared by both listeners below, so saving after a field change also
        // keeps the latest direction, and the reverse.
        val sort = Sort.getParams()
        // Checked before the listener is attached, so showing the current field neither saves nor
        // reloads; a stored field with no button leaves none checked.
        SORT_FIELDS.entries.find { it.value == sort.sortField }?.let { sheet.rgSorting.check(it.key) }
        sheet.rgSorting.setOnCheckedChangeListener { _, checkedId ->
            sort.sortField = SORT_FIELDS[checkedId] ?: return@setOnCheckedChangeListener
            Sort.saveParams(sort)
            presenter.onRefreshData()
        }
        sheet.imgSwitchType.setOnClickListener {
            // Flips the direction, e.g. descending to ascending, then saves and reloads with it.
            sort.isDesc = !sort.isDesc
            Sort.saveParams(sort)
            presenter.onRefreshData()
        }
        sheet.tvGroupHint.gone(true)
        sheet.switchGroup.gone(true)
        sheet.rgGroup.gone(true)
        dialog.show()
    }

    override fun sortBy(): String? = Sort.getParams().sortField

    override fun isSortDesc(): Boolean = Sort.getParams().isDesc

    override fun filterSelectedId(): Long {
        // A missing or non-numeric stored value reads as -1.
        val id = App.preference.getString(PREF_SELECTED_FILTER)?.toLongOrNull() ?: -1L
        // A filter of another account is not this account's choice.
        return if (IssueFilterManager.getAllForAccount().any { it.id == id }) id else -1L
    }

    override fun showIssuesList(issues: List<Issue>) {
        // A fresh first page replaces all rows; IssueSectionMapper turns the issues into the
        // adapter's section items.
        adapter.setNewInstance(IssueSectionMapper().map(issues).toMutableList())
    }

    override fun showIssuesLoadMore(listIssue: List<Issue>?) {
        // A null page adds nothing, but the load is still marked complete.
        adapter.addData(IssueSectionMapper().map(listIssue.orEmpty()))
        adapter.loadMoreModule.loadMoreComplete()
    }

    /** An empty page after loaded ones only ends the list. */
    override fun showEmptyList() {
        if (adapter.data.isNotEmpty() && adapter.loadMoreModule.isLoading) {
            adapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        // Otherwise the whole list is empty: the rows are cleared and the empty view is shown with
        // its refresh button hidden, while swipe refresh still works.
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(activity, R.drawable.ic_empty_issue,
            getString(R.string.empty_issue_title), getString(R.string.empty_issue_description))
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun noInternetConnection() {
        // Replaces the base class's toast with an empty view whose refresh button reloads.
        val emptyView = EmptyViewsHelper.getEmptyView(activity, R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title), getString(R.string.empty_no_internet_description))
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener { presenter.onRefreshData() }
        adapter.setEmptyView(emptyView)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun showLoadMoreEndData() {
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showPriorities(ids: Map<Int, Priority>) {
        // Rows already bound keep their old colours until notifyDataSetChanged rebinds them.
        adapter.setColorsPriority(ids)
        adapter.notifyDataSetChanged()
    }
}
