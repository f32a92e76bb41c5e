/*
 * Runs a search screen: a text field placed in the toolbar supplies the query to SearchPresenter,
 * and the presenter answers through the ISearch callbacks to fill, extend or empty a RecyclerView
 * list, or to show error states. The keyboard's search action asks the presenter for fresh data.
 * Load-more requests from the adapter go to presenter.onLoadMoreData, and those results are
 * appended to the list. Filters given at launch travel in the intent as a string array and are
 * read back through filters(). setUI builds the toolbar field and the adapter before calling
 * presenter.onCreate, so both exist by the time the presenter starts.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivitySearchBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.vo.SearchEntity
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.hideKeyboard
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.SearchPresenter
import com.welvetia.redmine.view.adapter.search.SearchAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView

class SearchActivity : BaseActivity<ActivitySearchBinding>(),
        SearchPresenter.ISearch,
        OnLoadMoreListener {

    companion object {
        @JvmField
        val PROJECTS = "projects"
        @JvmField
        val ISSUES = "issues"


        @JvmStatic
        fun createIntent(context: Context, vararg filter: String): Intent {
            // The vararg arrives as Array<String> and is stored under "bundle_filters", the same
            // key filters() reads. For example, start(ctx, ISSUES) stores ["issues"], and a call
            // with no filters stores an empty array.
            val intent = Intent(context, SearchActivity::class.java).apply {
                putExtra("bundle_filters", filter)
                action = Intent.ACTION_VIEW
            }
            return intent
        }

        @JvmStatic
        fun start(context: Context, vararg filter: String) {
            val intent = createIntent(context, *filter)
            context.startActivity(intent)
        }
    }

    /**
     * Controls whether the close action is visible in onCreateOptionsMenu. Every change to it is
     * followed by invalidateOptionsMenu so the menu is rebuilt.
     */
    private var isShowSearchIcon = false
    override val isHomeAsUpEnabled = true

    private var presenter: SearchPresenter =
            SearchPresenter(this)

    /**
     * Placeholder only; initSearchAdapter replaces it with an adapter built from the priority map.
     */
    private var adapter: SearchAdapter =
            SearchAdapter()

    /**
     * Stays null until initSearchToolbar inflates the field, so every use goes through a safe
     * call.
     */
    private var edtSearchText: EditText? = null

    override fun createViewBinding(inflater: LayoutInflater): ActivitySearchBinding {
        return ActivitySearchBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initSearchToolbar()
        initSearchAdapter()
        presenter.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            android.R.id.home -> onBackPressed()
            R.id.action_search_close -> {
                // Clearing the text also fires the onChange listener, which sets the same flag
                // from the now-empty text.
                edtSearchText?.setText("")
                isShowSearchIcon = false
                invalidateOptionsMenu()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        menu.findItem(R.id.action_search_close).isVisible = isShowSearchIcon
        return true
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    override fun showEmptyList() {
        // The list is cleared first so the empty view takes its place. The refresh button is then
        // hidden because an empty result has nothing to retry.
        adapter.setNewInstance(ArrayList())
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_search,
                this.getString(R.string.empty_search_title),
                this.getString(R.string.empty_search_description))
        adapter.setEmptyView(emptyView)
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
    }

    override fun showLoadMoreEndData() {
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
        toast(R.string.error_no_internet_connection)
    }

    override fun showSearchResult(items: List<SearchEntity>) {
        // A fresh search replaces all rows. loadMoreComplete re-arms paging for the next page.
        adapter.setNewInstance(items.toMutableList())
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showSearchResultLoadMore(items: List<SearchEntity>) {
        // A later page is appended to the existing rows instead of replacing them.
        adapter.addData(items)
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun searchText(): String {
        return edtSearchText?.text.toString()
    }

    override fun onLoadMore() {
        presenter.onLoadMoreData()
    }

    override fun openIssuePage(id: Int?) {
        IssueDetailActivity.start(this, id, null)
        Log.i("Search", "Issue id=${id}")
    }

    override fun filters(): Array<String>? {
        // Returns null when the activity was started without the filters extra.
        return intent?.getStringArrayExtra("bundle_filters")
    }

    override fun showSearchHint(textResId: Int) {
        edtSearchText?.hint = getString(textResId)
    }

    override fun noInternetConnection() {
        // Unlike showEmptyList, the current data is left in place. The refresh button retries
        // through the presenter.
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
                this.getString(R.string.empty_no_internet_title),
                this.getString(R.string.empty_no_internet_description))
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
            presenter.onRefreshData()
        }
        adapter.setEmptyView(emptyView)
    }

    override fun errorUnauthorized() {
        toast("Error while working with api in current Redmine version")
    }

    override fun errorNotFound() {
        // With no rows shown, a not-found result becomes the empty-search view. If results are
        // already listed, they are kept and only a toast is shown.
        if (adapter.data.isEmpty()) {
            val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_search,
                    this.getString(R.string.empty_search_title),
                    this.getString(R.string.empty_search_description))
            adapter.setEmptyView(emptyView)
        } else
            toast(R.string.error_not_found)
    }

    /**
     * Initialize only search view on toolbar
     */
    private fun initSearchToolbar() {
        // The toolbar is passed as parent so layout params resolve, but the view is not attached
        // yet; addView below attaches it.
        val searchView = LayoutInflater.from(this).inflate(R.layout.el_search_edit, mToolbar, false)
        edtSearchText = searchView.findViewById(R.id.edtSearch)
        edtSearchText?.requestFocus()
        edtSearchText?.apply {
            onChange {
                isShowSearchIcon = it.isNotEmpty()
                invalidateOptionsMenu()
            }
            // Only IME_ACTION_SEARCH is consumed: it starts a new search and hides the keyboard.
            // Returning false for other actions leaves them to default handling.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        presenter.onRefreshData()
                        hideKeyboard()
                        return@setOnEditorActionListener true
                    }
                    else -> false
                }
            }
        }
        mToolbar?.addView(searchView, ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT))
        // The search field is added before the toolbar becomes the action bar. The title is
        // blanked so only the field shows.
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
    }

    /**
     * Initialize search view adapter
     */
    private fun initSearchAdapter() {
        adapter = SearchAdapter(IssuePriorityManager.getPriorityMap())
        // Load-more requests arrive at onLoadMore and are forwarded to presenter.onLoadMoreData.
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()

        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
    }
}
