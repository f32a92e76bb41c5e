/*
 * Shows the server's custom queries so the user can pick one to save as a filter. FilterPresenter
 * loads them when the screen is built and on each swipe refresh, and answers through showQueries,
 * the loading callbacks and the empty or error callbacks. The ids of queries already saved as
 * filters are gathered into mFilterUsing before loading and shared with the adapter. Tapping a
 * query that is already saved or has no id does nothing; tapping any other returns its name, id
 * and project id as RESULT_OK extras and finishes, under the keys FiltersIssueActivity reads.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.CustomQuery
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.FilterPresenter
import com.welvetia.redmine.view.activity.BaseActivity
import com.welvetia.redmine.view.adapter.CustomQueryAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import java.io.Serializable

class SelectCustomQueriesActivity : BaseActivity<ActivityProjectSelectedBinding>(), FilterPresenter.IFilter,
    SwipeRefreshLayout.OnRefreshListener {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, SelectCustomQueriesActivity::class.java).also { it.action = Intent.ACTION_VIEW }
        }
    }

    /**
     * Keys are stored customQueryId strings; every value is true, so only whether a key is present
     * matters.
     */
    private var mFilterUsing = mapOf<String, Boolean>()
    /**
     * Replaced by a fresh adapter in initCustomQueryList before it is attached to the list.
     */
    private var mAdapter = CustomQueryAdapter(arrayListOf())
    private val mPresenter = FilterPresenter(this)

    override val isHomeAsUpEnabled: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityProjectSelectedBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.custom_query_title)
        // The adapter is attached before the first load so showQueries has somewhere to put
        // results.
        initCustomQueryList()
        binding.swipeLayout.setOnRefreshListener(this)
        mPresenter.onRefreshData()
    }

    override fun onStop() {
        mPresenter.onStop()
        super.onStop()
    }

    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description)
        )
        // The refresh button retries the same load that setUI and swipe refresh start.
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener { mPresenter.onRefreshData() }
        mAdapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // An empty list gets the not-found placeholder; when rows are already shown they stay and
        // only a toast appears.
        if (mAdapter.data.isEmpty()) showEmptyList() else toast(R.string.error_not_found)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showEmptyList() {
        val emptyView = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_issue,
            getString(R.string.error_not_found),
            null
        )
        // Nothing to retry for a not-found result, so the button is hidden.
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        mAdapter.setEmptyView(emptyView)
    }

    override fun onRefresh() {
        mPresenter.onRefreshData()
    }

    override fun showQueries(list: List<CustomQuery>) {
        // Replaces all rows with the new list rather than adding to them.
        mAdapter.setNewInstance(list.toMutableList())
    }

    private fun initCustomQueryList() {
        mFilterUsing = initUsingFilterMap()
        // Created after the map is built so the adapter gets the saved ids from the start.
        mAdapter = CustomQueryAdapter(arrayListOf())
        mAdapter.setFilterUsingMap(mFilterUsing)
        binding.run {
            recyclerView.addDivider()
            recyclerView.layoutManager = LinearLayoutManager(this@SelectCustomQueriesActivity)
            recyclerView.adapter = mAdapter
            mAdapter.setOnItemClickListener { _, _, position ->
                val query = mAdapter.getItem(position)
                val intent = Intent()
                // The id is turned into a string to match the map's keys: a query with id 42 whose
                // "42" is already stored as a filter's customQueryId is ignored.
                if (query?.queryId != null && !mFilterUsing.containsKey(query.queryId.toString())) {
                    intent.putExtra("bundle_custom_query", query.name)
                    // The nullable cast makes the call pick the Serializable overload of putExtra.
                    intent.putExtra("bundle_custom_query_id", query.queryId as Serializable?)
                    // A query of all projects has no project id; the receiver then reads its -1 default.
                    intent.putExtra("bundle_custom_query_project_id", query.projectId as Serializable?)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Filters without a customQueryId are skipped, and filters sharing one id collapse into a
     * single key.
     */
    private fun initUsingFilterMap(): Map<String, Boolean> {
        val map = hashMapOf<String, Boolean>()
        val filters = IssueFilterManager.getAllForAccount()
        filters.forEach {
            if (it.customQueryId != null) map[it.customQueryId!!] = true
        }
        return map
    }

}
