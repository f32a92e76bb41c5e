/*
 * Shows a searchable list of people for an issue or project and returns the confirmed choice to
 * the calling screen. The activity is the passive view of CoworkersPresenter. It forwards
 * lifecycle events, text edits, item taps and the confirm menu action to the presenter. The
 * presenter calls back through ICoworkers to fill or clear the list, swap empty-state views,
 * redraw one row or finish with a result. The issue and project ids travel only as intent extras
 * written by createIntent and read back by getIssueId and getProjectId, so callers must build the
 * intent through that factory for the keys to match.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityUserSelectedBinding
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.CoworkersPresenter
import com.welvetia.redmine.view.adapter.CoworkerAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

class CoworkersActivity : BaseActivity<ActivityUserSelectedBinding>(), CoworkersPresenter.ICoworkers {

    // PRESENTER
    private val presenter = CoworkersPresenter(this)

    // ADAPTERS
    private val adapter = CoworkerAdapter()

    override fun createViewBinding(inflater: LayoutInflater): ActivityUserSelectedBinding {
        return ActivityUserSelectedBinding.inflate(inflater)
    }

    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)

        // The adapter is wired before presenter.onCreate, so anything the presenter pushes during
        // onCreate already has a RecyclerView to appear in.
        initSearchAdapter()
        presenter.onCreate(savedInstanceState)

        setPageTitle(R.string.watchers_title)

        binding.inputLayoutSearch.requestFocus()
        binding.inputLayoutSearch.editText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Each keystroke notifies the presenter without passing the text, and the presenter
            // reads the current query back through searchText.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                presenter.onTextChanged()
            }

            override fun afterTextChanged(p0: Editable?) {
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
            // Confirm is handed to the presenter, and finishPageAndConfirm is the callback that
            // returns RESULT_OK with an intent and closes the screen.
            R.id.action_confirm -> presenter.confirm()
        }
        return super.onOptionsItemSelected(item)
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

    /**
     * Both ids are null when the caller used createIntent's default null arguments.
     */
    override fun getIssueId(): String? = intent?.getStringExtra("bundle_issue_id")

    override fun getProjectId(): String? = intent?.getStringExtra("bundle_project_id")

    override fun showCoworkers(items: List<Person>) {
        // A fresh mutable copy goes to the adapter because updateItem later writes into its data
        // by index.
        adapter.setNewInstance(items.toMutableList())
    }

    /**
     * The data is cleared first so the adapter's empty view becomes visible. The shared layout's
     * refresh button is hidden because pull-to-refresh here only stops the spinner.
     */
    override fun showEmptyList() {
        adapter.setNewInstance(mutableListOf())
        val emptyView = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_search,
            getString(R.string.empty_search_title),
            getString(R.string.empty_search_description)
        )
        adapter.setEmptyView(emptyView)
        (emptyView.findViewById(R.id.refresh) as Button).visibility = View.GONE
    }

    /**
     * The field is read fresh on every call, so the presenter always sees the text as it is at
     * that moment.
     */
    override fun searchText(): String = binding.inputLayoutSearch.editText?.text.toString()

    override fun updateItem(user: Person) {
        // The position lookup depends on Person equality, and a person not in the list gives -1,
        // so the call is ignored. For example, a match at index 3 replaces data[3] and redraws
        // only that row.
        val position = adapter.getItemPosition(user)
        if (position != -1) {
            adapter.data[position] = user
            adapter.notifyItemChanged(position)
        }
    }

    override fun finishPageAndConfirm(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description)
        )
        (emptyView.findViewById(R.id.refresh) as Button).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    /**
     * When rows are already shown, a not-found error only raises a toast so the existing list
     * stays visible. When the list is empty, the empty-search view is shown instead.
     */
    override fun errorNotFound() {
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_search,
                getString(R.string.empty_search_title),
                getString(R.string.empty_search_description)
            )
            adapter.setEmptyView(emptyView)
        } else {
            toast(R.string.error_not_found)
        }
    }

    private fun initSearchAdapter() = with(binding){
        // Pulling down just turns the spinner off again, because the swipe layout serves as a
        // loading indicator and not as a reload trigger.
        swipeLayout.setOnRefreshListener { hideLoading() }
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        recyclerView.addDivider()
        recyclerView.layoutManager = LinearLayoutManager(this@CoworkersActivity)
        recyclerView.adapter = adapter
        // Taps hand the Person at that position to the presenter, and the view keeps no selection
        // state of its own.
        adapter.setOnItemClickListener { _, _, position ->
            presenter.onItemClick(adapter.getItem(position))
        }
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context, issueId: String? = null, projectId: String? = null): Intent {
            val intent = Intent(context, CoworkersActivity::class.java)
            intent.putExtra("bundle_issue_id", issueId)
            intent.putExtra("bundle_project_id", projectId)
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(context: Context, issueId: String? = null, projectId: String? = null) {
            context.startActivity(createIntent(context, issueId, projectId))
        }
    }
}
