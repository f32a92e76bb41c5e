/*
 * Shows a project's issue categories in a pull-to-refresh list where the user can add, edit or
 * delete them, and in selected mode hands the tapped category back to the caller.
 * IssueCategoriesPresenter does the loading and calls back into this activity through the
 * ICategories methods to show the spinner, the categories, an empty state or an offline state. The
 * project id and the mode come from the intent extras written by createIntent. Creating and
 * editing both go through CreateCategoryActivity under the same request code, and an OK result
 * makes the presenter reload the list.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityIssueSelectedBinding
import com.welvetia.redmine.domain.dto.issues.IssueCategory
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.presenter.IssueCategoriesPresenter
import com.welvetia.redmine.view.adapter.CategoriesAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

import kotlin.jvm.JvmStatic

class CategoriesActivity : BaseActivity<ActivityIssueSelectedBinding>(),
        IssueCategoriesPresenter.ICategories,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Starts empty, and its contents are replaced wholesale by setNewInstance each time the
     * presenter delivers a result.
     */
    private var adapter: CategoriesAdapter = CategoriesAdapter(mutableListOf())
    /**
     * Built while the activity object is constructed, with the activity passed in as the
     * presenter's view.
     */
    private val presenter = IssueCategoriesPresenter(this)

    override val isHomeAsUpEnabled: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater): ActivityIssueSelectedBinding {
        return ActivityIssueSelectedBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.issue_categories)
        initRecyclerView()

        // Request code 9: a category was created or edited
        binding.actionAdd.setOnClickListener {
            startActivityForResult(CreateCategoryActivity.createIntent(this, projectId()), 9)
        }
        // Runs after initRecyclerView, so any callback the presenter makes already finds the
        // adapter attached and the swipe listener set.
        presenter.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled create or edit leaves the list as it is, and only RESULT_OK triggers a
        // reload.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            presenter.onRefresh()
        }
    }

    override fun onStop() {
        // The presenter is stopped before the superclass handles onStop.
        presenter.onStop()
        super.onStop()
    }

    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet, getString(R.string.empty_no_internet_title), getString(R.string.empty_no_internet_description))
        // The empty view's refresh button retries the load through the same presenter path as a
        // swipe.
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
            presenter.onRefresh()
        }
        adapter.setEmptyView(emptyView)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun projectId(): String? {
        // Null when the intent lacks the extra, and that null is passed on to
        // CreateCategoryActivity.
        return intent.getStringExtra("bundle_project_id")
    }

    override fun showCategories(categories: List<IssueCategory>) {
        adapter.setNewInstance(categories.toMutableList())
    }

    override fun showEmptyList() {
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_news, getString(R.string.error_not_found), null)
        adapter.setEmptyView(emptyView)
        // A "not found" result gets no retry button, unlike the offline view.
        emptyView.findViewById<View>(R.id.refresh).gone(true)
    }

    override fun isSelectedMode(): Boolean {
        // Defaults to false when the extra is missing, while createIntent writes true unless told
        // otherwise.
        return intent.getBooleanExtra("bundle_is_selected_mode", false)
    }

    private fun initRecyclerView() {
        binding.swipeLayout.setOnRefreshListener(this)
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Outside selected mode a row tap does nothing. In selected mode the result carries the
        // name and the id as a string, for example id 7 becomes "7".
        adapter.setOnItemClickListener { _, _, position ->
            if (isSelectedMode()) {
                val item = adapter.getItem(position)
                val intent = Intent()
                intent.putExtra("bundle_category", item.name)
                intent.putExtra("bundle_category_id", item.id.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.img_delete -> {
                    // The id is passed as a string; whether the list reloads afterwards depends on
                    // the presenter calling back.
                    presenter.removeCategory(item.id.toString())
                }
                R.id.img_edit -> {
                    // Without an assignee both the name and the id of the assignee are null.
                    startActivityForResult(CreateCategoryActivity.createIntent(this, projectId(), item.name, item.id.toString(), item.assignedTo?.name, item.assignedTo?.id?.toString()), 9)
                }
            }
        }
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String?, isSelectedMode: Boolean = true) {
            context.startActivity(createIntent(context, projectId, isSelectedMode))
        }

        @JvmStatic
        fun start(context: Context, projectId: Int?, isSelectedMode: Boolean = true) {
            start(context, projectId.toString(), isSelectedMode)
        }

        @JvmStatic
        fun createIntent(context: Context, projectId: String?, isSelectedMode: Boolean = true): Intent {
            return Intent(context, CategoriesActivity::class.java)
                    .apply {
                        putExtra("bundle_project_id", projectId)
                        putExtra("bundle_is_selected_mode", isSelectedMode)
                        action = Intent.ACTION_VIEW
                    }
        }
    }
}
