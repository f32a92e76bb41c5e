/*
 * Lets the user pick one or several members of a project and hands the choice back to the caller
 * as an activity result. The starting intent carries the project id, a multiple-choice flag and
 * the ids already selected, and MembershipsSelectPresenter reads these through the getter methods.
 * Each edit of the search field notifies the presenter, which reads the text back through
 * searchText and pushes lists through showUsers. Taps are passed to the presenter, which reports
 * changed rows through updateItem; the confirm menu item makes it build the result intent and call
 * finishPageAndConfirm.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityUserSelectedBinding
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.MembershipsSelectPresenter
import com.welvetia.redmine.view.adapter.CoworkerAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

class SelectUserActivity : BaseActivity<ActivityUserSelectedBinding>(),
        MembershipsSelectPresenter.IMemberships,
        SwipeRefreshLayout.OnRefreshListener {
    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String?) {
            context.startActivity(createIntent(context, projectId))
        }

        @JvmStatic
        fun createIntent(context: Context, projectId: String?, ids: Array<String> = arrayOf(), isMultiple:Boolean = false): Intent {
            return Intent(context, SelectUserActivity::class.java).apply {
                putExtra("bundle_project_id", projectId)
                putExtra("bundle_is_multiple", isMultiple)
                putExtra("bundle_ids", ids)
                action = Intent.ACTION_VIEW
            }
        }
    }
    private var adapter = CoworkerAdapter()
    private val presenter: MembershipsSelectPresenter = MembershipsSelectPresenter(this)

    override fun createViewBinding(inflater: LayoutInflater) = ActivityUserSelectedBinding.inflate(inflater)
    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.project_stats_hint_team)
        initRecyclerView()
        presenter.onCreate(savedInstanceState)
        // Every keystroke only pokes the presenter; it then reads the current text back through
        // searchText.
        binding.inputLayoutSearch.requestFocus()
        binding.inputLayoutSearch.editText?.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                presenter.onTextChanged()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_select_member, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            // Confirm leaves it to the presenter to build the result, which comes back through
            // finishPageAndConfirm.
            R.id.action_confirm -> presenter.confirm()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    /**
     * Unlike the other screen, the list is not cleared here, and the refresh button is hidden, so
     * no retry is offered from the offline view.
     */
    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
                getString(R.string.empty_no_internet_title),
                getString(R.string.empty_no_internet_description))
        val refresh: Button = emptyView.findViewById(R.id.refresh)
        refresh.visibility = View.GONE

        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // The empty view is set only when no rows are shown; otherwise a toast reports the error
        // and the rows stay.
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_memberships,
                    getString(R.string.empty_projects_title),
                    getString(R.string.empty_projects_description))
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun errorForbidden() {
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_forbbiden,
                    getString(R.string.empty_memberships_title),
                    getString(R.string.empty_memberships_description))
            adapter.setEmptyView(emptyView)
            val refresh: View = emptyView.findViewById(R.id.refresh)
            refresh.gone(true)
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

    override fun getIssueId(): String? {
        // createIntent never puts this extra, so the value is null unless the caller adds it to
        // the intent itself.
        return intent.getStringExtra("bundle_issue_id")
    }

    override fun getProjectId() = intent.getStringExtra("bundle_project_id")

    override fun showEmptyList() {
        // If rows are already shown, an empty result only raises the not-found toast and the
        // current rows stay.
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_memberships,
                    getString(R.string.empty_memberships_title),
                    getString(R.string.empty_memberships_description))
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun searchText(): String = binding.inputLayoutSearch.editText?.text.toString()
    override fun showUsers(items: List<Person>) {
        adapter.setNewInstance(items.toMutableList())
    }

    override fun updateItem(user: Person) {
        // The row is found through getItemPosition; if the user is not in the list (-1), nothing
        // changes. Otherwise only that row is replaced and redrawn.
        val position = adapter.getItemPosition(user)
        if (position != -1) {
            adapter.data[position] = user
            adapter.notifyItemChanged(position)
        }
    }

    override fun isMultiSelected(): Boolean {
        // Missing extra means single choice.
        return intent.getBooleanExtra("bundle_is_multiple", false)
    }

    override fun selectedIds(): Array<String>? {
        // Null when the caller did not put any ids.
        return intent?.getStringArrayExtra("bundle_ids")
    }

    override fun finishPageAndConfirm(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRefresh() {
       // Pull-to-refresh only stops the spinner and reloads nothing.
       hideLoading()
    }

    private fun initRecyclerView() {
        binding.swipeLayout.setOnRefreshListener(this)
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The tapped Person goes to the presenter, which decides how the selection changes and
        // reports it back through updateItem.
        adapter.setOnItemClickListener { _, _, i ->
            presenter.onItemClick(adapter.getItem(i))
        }
    }
}
