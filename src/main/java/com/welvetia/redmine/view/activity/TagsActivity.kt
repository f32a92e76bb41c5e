/*
 * Shows a searchable list of issue tags and passes every user action to TagsPresenter, which
 * answers through the ITags methods to fill, empty or close the screen. Each keystroke calls
 * presenter.onTextChanged, and the presenter reads the query back through searchText. The end icon
 * asks the presenter to add what was typed and then clears the field. Up, the confirm action and
 * tag taps also go to the presenter, and finishPageAndConfirm returns an OK result with the
 * presenter's intent. The issue id arrives in the launch intent under "bundle_issue_id", which
 * createIntent writes and getIssueId reads.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityTagsBinding
import com.welvetia.redmine.domain.vo.Tag
import com.welvetia.redmine.other.diff.TagsDiffUtil
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.TagsPresenter
import com.welvetia.redmine.presenter.TagsPresenter.ITags
import com.welvetia.redmine.view.adapter.TagAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import androidx.recyclerview.widget.LinearLayoutManager

class TagsActivity : BaseActivity<ActivityTagsBinding>(), ITags {

    /**
     * Built with the activity itself as its ITags view, so the presenter's callbacks land in the
     * overrides below.
     */
    private var presenter: TagsPresenter = TagsPresenter(this)

    override val isHomeAsUpEnabled: Boolean
        get() = true

    /**
     * One adapter is kept for the whole life of the page; showTags diffs new results against
     * whatever it currently holds.
     */
    private var adapter: TagAdapter = TagAdapter()

    override fun createViewBinding(inflater: LayoutInflater): ActivityTagsBinding {
        return ActivityTagsBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initTagAdapter()
        // Runs after initTagAdapter, so the list is attached and has its diff callback before the
        // presenter can push tags through showTags.
        presenter.onCreate(savedInstanceState)
        setPageTitle(R.string.issue_tags)
        binding.inputLayoutSearch.apply {
            // Focuses the search box as soon as the page opens.
            requestFocus()
            editText?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The text itself is not passed on; the presenter pulls it through searchText.
                    // Clearing the field in the end-icon handler also lands here, with an empty
                    // query.
                    presenter.onTextChanged()
                }
            })
            setEndIconOnClickListener {
                presenter.clickAdd()
                // Cleared only after clickAdd returns, so anything read through searchText during
                // that call still sees the typed text.
                editText?.setText("")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up and the confirm action both confirm; the page closes once the tags are saved.
            android.R.id.home,
            R.id.action_confirm -> {
                presenter.confirm()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // The presenter is stopped before the base class's onStop runs.
        presenter.onStop()
        super.onStop()
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun getIssueId(): String? {
        // Returns null when the page was started without an issue id, which is the default in
        // start and createIntent.
        return intent?.getStringExtra("bundle_issue_id")
    }

    override fun showTags(items: List<Tag>) {
        // setDiffNewData compares against the current rows with TagsDiffUtil and animates only the
        // changes; toMutableList gives the adapter its own list.
        adapter.setDiffNewData(items.toMutableList())
    }

    override fun showEmptyList() {
        // Existing rows are dropped first so that the empty-search view set below is what shows.
        // Its refresh button is hidden because this page offers no retry.
        adapter.setNewInstance(ArrayList())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_search,
                                                      getString(R.string.empty_search_title),
                                                      getString(
                                                          R.string.empty_search_description))
        adapter.setEmptyView(emptyView)
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
    }

    override fun searchText(): String {
        return binding.inputLayoutSearch.editText?.text.toString()
    }

    override fun finishPageAndConfirm(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
                                                      getString(
                                                          R.string.empty_no_internet_title),
                                                      getString(
                                                          R.string.empty_no_internet_description))
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // With no rows the not-found page replaces the list; with rows already shown the list is
        // kept and only a toast appears.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(
                EmptyViewsHelper.getEmptyView(
                    this,
                    R.drawable.ic_empty_search,
                    getString(R.string.empty_search_title),
                    getString(R.string.empty_search_description)
                )
            )
        } else {
            toast(R.string.error_not_found)
        }
    }

    private fun initTagAdapter() {
        adapter.setDiffCallback(TagsDiffUtil())
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        // Pulling to refresh only stops the spinner; it does not ask the presenter to reload.
        binding.swipeLayout.setOnRefreshListener { hideLoading() }
        binding.recyclerView.apply {
            addDivider()
            layoutManager = LinearLayoutManager(this@TagsActivity)
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@TagsActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            presenter.onItemClick(item)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, issueId: String? = null) {
            context.startActivity(createIntent(context, issueId))
        }

        @JvmStatic
        fun createIntent(context: Context, issueId: String? = null): Intent {
            return Intent(context, TagsActivity::class.java)
                .putExtra("bundle_issue_id", issueId)
                .setAction(Intent.ACTION_VIEW)
        }
    }
}
