/*
 * Shows a project's news in a paginated list that can be refreshed by swiping, with NewsPresenter
 * fetching the data and this activity acting as its view. The activity gives the presenter the
 * project id from its intent. Swipe and load-more gestures are forwarded to the presenter. The
 * presenter answers with showNews to replace the list, showNewsLoadMore to append a page, or an
 * end or fail signal for the load-more footer. Errors show a full-screen empty view only while the
 * list is empty, and a toast otherwise. Tapping a row opens InfoDetailActivity with the item's
 * title and description.
 */
package com.welvetia.redmine.view.activity

import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.news.News
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.NewsPresenter
import com.welvetia.redmine.view.adapter.NewsAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.welvetia.redmine.view.custom.StatefulRecyclerView
import com.github.clans.fab.FloatingActionButton

class NewsActivity : BaseActivity<ViewBinding>(), NewsPresenter.INews,
    SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {

  /**
   * The binding is a lambda that returns the inflated root, so every view is looked up with
   * findViewById rather than through generated binding fields.
   */
  override fun createViewBinding(inflater: LayoutInflater) = ViewBinding { inflater.inflate(R.layout.activity_wiki_from_project, null) }
  override val isHomeAsUpEnabled: Boolean = true

  private val presenter = NewsPresenter(this)
  /**
   * The size of the adapter's data decides, in the error handlers, whether an empty view replaces
   * the list or only a toast is shown.
   */
  private var adapter = NewsAdapter(mutableListOf())

  override fun setUI(savedInstanceState: Bundle?) {
    super.setUI(savedInstanceState)

    setPageTitle(R.string.news_title)

    initRecyclerView()

    val addButton = findViewById<FloatingActionButton>(R.id.action_add)
    addButton.gone(true)

    // The presenter is started last, so the adapter, refresh listener and load-more listener are
    // already attached before any result can arrive.
    presenter.onCreate(savedInstanceState)
  }

  override fun noInternetConnection() {
    val emptyView =
      EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
          getString(R.string.empty_no_internet_title),
          getString(R.string.empty_no_internet_description))
    // The retry button on this empty view is hidden, so recovery here depends on swiping to
    // refresh.
    emptyView.findViewById<View>(R.id.refresh).gone(true)
    adapter.setEmptyView(emptyView)
  }

  override fun errorNotFound() {
    // With items already on screen, a full empty view would hide them, so the error only toasts
    // and the list stays visible.
    if (adapter.data.isEmpty()) {
      val emptyView =
        EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_news,
            getString(R.string.error_not_found), null)
      adapter.setEmptyView(emptyView)
      emptyView.findViewById<View>(R.id.refresh).gone(true)
    } else {
      toast(R.string.error_not_found)
    }
  }

  override fun errorForbidden() {
    if (adapter.data.isEmpty()) {
      val emptyView =
        EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_forbbiden,
            getString(R.string.error_forbidden), getString(R.string.empty_issue_description))
      adapter.setEmptyView(emptyView)
      emptyView.findViewById<Button>(R.id.refresh).gone(true)
    } else {
      toast(R.string.error_forbidden)
    }
  }

  override fun showLoading() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = true
  }

  override fun hideLoading() {
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
  }

  /**
   * This is null when the intent carries no "bundle_project_id" extra.
   */
  override fun projectId(): String? = intent.getStringExtra("bundle_project_id")

  override fun showNews(list: List<News>) {
    // This replaces the whole list with a mutable copy of the result, as on a first load or
    // refresh; later pages go through showNewsLoadMore instead.
    adapter.setNewInstance(list.toMutableList())
  }

  override fun showNewsLoadMore(list: List<News>) {
    adapter.addData(list)
    // Completing the load-more state resets the footer so that scrolling to the bottom can trigger
    // the next page; without it the footer stays in its loading state.
    adapter.loadMoreModule.loadMoreComplete()
  }

  override fun showEmptyList() {
    val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_news,
        getString(R.string.error_not_found), null)
    emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
    adapter.setEmptyView(emptyView)
  }

  override fun showLoadMoreEndData() {
    // Passing true hides the end footer once the presenter reports there are no more pages.
    adapter.loadMoreModule.loadMoreEnd(true)
  }

  override fun showLoadMoreFail() {
    adapter.loadMoreModule.loadMoreFail()
  }

  override fun onRefresh() {
    presenter.onRefreshData()
  }

  override fun onLoadMore() {
    presenter.onLoadMoreData()
  }

  private fun initRecyclerView() {
    // Both listeners are registered before the adapter is attached, so the first refresh or
    // load-more event already reaches the presenter.
    findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener(this@NewsActivity)
    adapter.loadMoreModule.setOnLoadMoreListener(this@NewsActivity)
    adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
    adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
    findViewById<StatefulRecyclerView>(R.id.recycler_view).apply {
      addDivider()
      layoutManager = LinearLayoutManager(this@NewsActivity)
      adapter = this@NewsActivity.adapter
    }

    adapter.setOnItemClickListener { _, _, position ->
      val news = adapter.getItem(position)
      // The clicked item is read from the adapter by position, so it reflects any pages appended
      // so far.
      InfoDetailActivity.start(this@NewsActivity, news.title, news.description)
    }
  }

  companion object {
    @JvmStatic
    fun start(context: Context, title: String?, description: String?) {
      // The intent built here targets InfoDetailActivity, with the title and description stored
      // under the news extra keys.
      context.startActivity(createIntent(context, title, description))
    }

    // Builds an intent for the news details screen
    @JvmStatic
    fun createIntent(context: Context, title: String?, description: String?): Intent {

      return Intent(context, InfoDetailActivity::class.java).apply {
        putExtra("bundle_news_title", title)
        putExtra("bundle_news_description", description)
        action = Intent.ACTION_VIEW
      }
    }
  }
}
