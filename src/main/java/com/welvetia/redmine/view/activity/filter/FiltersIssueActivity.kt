/*
 * Lists the issue filters saved for the current account and lets the user delete one, edit a
 * locally built one, or add a new one. Rows always come fresh from
 * IssueFilterManager.getAllForAccount, reloaded on every resume and right after a server query is
 * picked. The floating menu opens CreateFilterActivity for a local filter or
 * SelectCustomQueriesActivity for a server query. The picked query returns through
 * onActivityResult and is stored as a Filter carrying its id, name and project id. The presenter
 * callbacks here only toggle the swipe spinner, and the presenter is stopped in onStop.
 */
package com.welvetia.redmine.view.activity.filter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityCustomQueriesBinding
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.CustomQuery
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.colorIconRes
import com.welvetia.redmine.presenter.FilterPresenter
import com.welvetia.redmine.view.activity.BaseActivity
import com.welvetia.redmine.view.adapter.FilterAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

class FiltersIssueActivity : BaseActivity<ActivityCustomQueriesBinding>(), FilterPresenter.IFilter, View.OnClickListener {

    companion object {
        /**
         * Only REQUEST_SELECT_QUERY is checked in onActivityResult; results for the edit and
         * create codes are not read, and their changes show up through the reload in onResume
         * instead.
         */
        private const val REQUEST_EDIT_FILTER = 9
        private const val REQUEST_CREATE_FILTER = 10
        private const val REQUEST_SELECT_QUERY = 11

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, FiltersIssueActivity::class.java).also { it.action = Intent.ACTION_VIEW }
        }
    }

    /**
     * Built in a field initializer with this activity as its IFilter view, so it exists before
     * setUI runs.
     */
    private val presenter = FilterPresenter(this)
    /**
     * Starts empty; rows are always swapped in whole by setNewInstance, never appended.
     */
    private var adapter = FilterAdapter(arrayListOf())

    override val isHomeAsUpEnabled: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityCustomQueriesBinding.inflate(inflater)

    /**
     * The recycler view gets its adapter and item listeners before the menu buttons get their
     * click listener.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initToolbar()
        initFabButtons()
        initRecyclerView()
        initClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume makes filters created or edited in CreateFilterActivity appear
        // when the user comes back.
        updateFilterData()
    }


    override fun onBackPressed() {
        // Always returns RESULT_OK with an empty intent, so a caller sees success whether or not
        // any filter changed.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_create_from_filter -> {
                val intent = Intent(this, CreateFilterActivity::class.java)
                startActivityForResult(intent, REQUEST_CREATE_FILTER)
            }
            R.id.action_create_from_web -> {
                val intent = Intent(this, SelectCustomQueriesActivity::class.java)
                startActivityForResult(intent, REQUEST_SELECT_QUERY)
            }
            else -> {
            }
        }
        // Runs after every click, including ids the when does not handle.
        binding.fabMenu.close(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_SELECT_QUERY && resultCode == Activity.RESULT_OK) {
            // -1 marks a missing extra; with a null data intent both ids are null rather than -1.
            val queryId = data?.getIntExtra("bundle_custom_query_id", -1)
            val projectId = data?.getIntExtra("bundle_custom_query_project_id", -1)
            val queryName = data?.getStringExtra("bundle_custom_query")
            val filter = Filter().apply {
                if (queryId == null || queryId != -1) this.customQueryId = queryId.toString()
                this.customQueryName = queryName
                if (projectId == null || projectId != -1) this.customQueryProjectId = projectId.toString()
            }
            // The query name also becomes the filter's stored name, or an empty name when the
            // extra is missing.
            IssueFilterManager.create(queryName ?: "", filter)
            // Refreshes at once because the stored list has just grown.
            updateFilterData()
        }
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }


    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showEmptyList() {
    }

    override fun showQueries(list: List<CustomQuery>) {
    }

    private fun initRecyclerView() {
        binding.run {
            recyclerView.addDivider()
            recyclerView.layoutManager = LinearLayoutManager(this@FiltersIssueActivity)
            recyclerView.adapter = adapter
            // Only the delete icon acts: the filter is removed from storage first, then from the
            // adapter, and checkEmptyList shows the placeholder once the last row is gone.
            adapter.setOnItemChildClickListener { _, view, position ->
                val filter = adapter.getItem(position)
                //Remove item
                if (view.id == R.id.img_delete) {
                    IssueFilterManager.remove(filter.id!!)
                    adapter.remove(filter)
                    checkEmptyList()
                }
            }
            adapter.setOnItemClickListener { _, _, position ->
                adapter.getItem(position)?.run {
                    // Filters built from a server query have a customQueryId and ignore taps; only
                    // locally built filters open for editing.
                    if (this.customQueryId == null) {
                        val intent = Intent(this@FiltersIssueActivity, CreateFilterActivity::class.java)
                        // CreateFilterActivity receives the stored id so it can load that filter
                        // instead of starting blank.
                        intent.putExtra("bundle_filter_id", this.id!!)
                        startActivityForResult(intent, REQUEST_EDIT_FILTER)
                    }
                }
            }
        }
    }

    private fun initClickListener() {
        binding.actionCreateFromFilter.setOnClickListener(this)
        binding.actionCreateFromWeb.setOnClickListener(this)
    }

    private fun initToolbar() {
        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_close_draw)
            it.setDisplayHomeAsUpEnabled(true)
            it.title = getString(R.string.projects_filter)
        }
    }

    private fun updateFilterData() {
        val filters = IssueFilterManager.getAllForAccount()
        // The stored filters replace the rows; with none stored the empty view shows.
        adapter.setNewInstance(filters.toMutableList())
        checkEmptyList()
    }

    private fun checkEmptyList() {
        // Nothing happens while rows remain; the placeholder is only set up once the data is
        // empty.
        if (adapter.data.isEmpty()) {
            adapter.setNewInstance(arrayListOf())
            val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_filters,
                getString(R.string.empty_filter_title),
                getString(R.string.empty_filter_description)
            )
            // The list is read from local storage, so the placeholder's refresh button is hidden.
            emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
            adapter.setEmptyView(emptyView)
        }
    }

    private fun initFabButtons() {
        binding.actionCreateFromFilter.colorIconRes(R.color.color_grad_start_color, R.drawable.ic_filter)
        binding.actionCreateFromWeb.colorIconRes(R.color.color_grad_start_color, R.drawable.ic_cloud)
    }
}
