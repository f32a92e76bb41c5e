/*
 * Shows the favourite issues with pull-to-refresh, paging and swipe-to-remove, all driven by
 * FavoriteIssuePresenter. setUI builds the list before calling presenter.onCreate, so the adapter
 * and its load-more listener exist before the presenter pushes data through showIssuesList,
 * showIssuesLoadMore or showEmptyList. Refresh and load-more events go back to the presenter, and
 * a swipe asks it to remove the item at the swiped position. After any removal, the back action
 * finishes with RESULT_OK so the caller can tell that the favourites changed.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivitySearchBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.drawSwipeIcon
import com.welvetia.redmine.presenter.FavoriteIssuePresenter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper

class FavoriteIssuesActivity : BaseActivity<ActivitySearchBinding>(), FavoriteIssuePresenter.IFavoriteIssue
        , SwipeRefreshLayout.OnRefreshListener {

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, FavoriteIssuesActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }

    // Created at construction with this activity as its view.
    private val presenter = FavoriteIssuePresenter(this)
    private val adapter = IssuesSectionAdapter()
    // Becomes true after the first swipe removal and is never reset, which turns back navigation
    // into a RESULT_OK result.
    private var isUpdate = false
    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater): ActivitySearchBinding {
        return ActivitySearchBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.issue_favorite)

        initRecyclerView()

        // Called after initRecyclerView so data arriving from the presenter lands in an adapter
        // that is already attached.
        presenter.onCreate(savedInstanceState)
    }

    override fun onRefresh() {
        presenter.onRefreshData()
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showIssuesList(issues: List<IssueSection>) {
        // Replaces the whole list, for the first load and refreshes; showIssuesLoadMore appends
        // instead.
        adapter.setNewInstance(issues.toMutableList())
    }

    override fun showIssuesLoadMore(list: List<IssueSection>) {
        adapter.addData(list)
        // Marks the page as finished so the load-more footer can trigger the next onLoadMoreData
        // call.
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showLoadMoreEndData() {
        // Signals that there are no more pages, so scrolling to the end stops requesting more.
        adapter.loadMoreModule.loadMoreEnd(true)
    }

    override fun showEmptyList() {
        // Clearing the data first is what lets the empty view appear.
        adapter.setNewInstance(ArrayList())


        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
                getString(R.string.empty_issue_title), getString(R.string.empty_issue_description))
        val refreshButton: Button = emptyView.findViewById(R.id.refresh)
        // The empty view's own refresh button is hidden, which leaves pull-to-refresh as the way
        // to reload.
        refreshButton.visibility = View.GONE

        adapter.setEmptyView(emptyView)
    }

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }


    override fun onBackPressed() {
        // An empty Intent carries RESULT_OK only when something was removed; otherwise default
        // back handling runs and no result is set here.
        if(isUpdate){
            setResult(Activity.RESULT_OK, Intent())
            finish()
            return
        }

        super.onBackPressed()
    }

    private fun initRecyclerView() {
        binding.swipeLayout.setOnRefreshListener(this)

        // Priority colours are read once here, at setup.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        adapter.loadMoreModule.setOnLoadMoreListener { presenter.onLoadMoreData() }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.run {
            addDivider()
            layoutManager = LinearLayoutManager(this@FavoriteIssuesActivity)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val issue = adapter.getItem(position).issue
            IssueDetailActivity.start(this, issue?.idIssue, issue?.subject)
        }

        val onItemTouchListener = object : OnItemSwipeListener{
            // Holds the position captured at swipe start and is used when the swipe completes; it
            // stays -1 until the first swipe begins.
            var swipePosition = -1

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                swipePosition = pos
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                // The presenter removes the data; the activity only records that a change
                // happened.
                presenter.removeItem(swipePosition)
                isUpdate = true
            }

            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, isCurrentlyActive: Boolean) {
                val itemView = viewHolder.itemView
                // Draws the favourite icon with the two given colours under the row while it
                // slides.
                canvas.drawSwipeIcon(R.drawable.ic_favorite_inline, android.R.color.black, R.color.color_tag_red, itemView)
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }
        }

        // Swiping works only toward END, and dragging is off, so rows can be removed but not
        // reordered.
        adapter.draggableModule.itemTouchHelperCallback.setSwipeMoveFlags(ItemTouchHelper.END)
        adapter.draggableModule.isSwipeEnabled = true
        adapter.draggableModule.isDragEnabled = false
        adapter.draggableModule.setOnItemSwipeListener(onItemTouchListener)
    }
}
