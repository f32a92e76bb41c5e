/*
 * Lists a user's time entries in sections, loads further pages on scroll, and lets rows be edited,
 * deleted or opened. LastTimeEntryPresenter does the loading and answers through the ITimeEntry
 * methods. It reads the user, project and editability through userId, projectId and isEditable,
 * which come from intent extras written by createIntent. Every batch of entries passes through a
 * fresh TimeReportUtils that turns it into TimeReportSection rows plus per-section totals for the
 * adapter. The first page replaces the list, while later pages are appended and end the load-more
 * cycle. Swipe and retry call presenter.onRefresh; edits refresh the list, while deletes drop the
 * row locally first.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.domain.mapper.TimeReportUtils
import com.welvetia.redmine.domain.vo.TimeReportSection
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.LastTimeEntryPresenter
import com.welvetia.redmine.presenter.LastTimeEntryPresenter.ITimeEntry
import com.welvetia.redmine.view.adapter.TimeReportActionsAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import com.welvetia.redmine.view.custom.RedmineLoadMoreView
import com.welvetia.redmine.view.dialog.SpentTimeDialog

class TimeEntriesActivity : BaseActivity<ActivityProjectSelectedBinding>(), ITimeEntry,
                            SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    override val isHomeAsUpEnabled: Boolean
        get() = true

    /**
     * Starts with no rows; the empty view or the first page fills it.
     */
    private var adapter: TimeReportActionsAdapter = TimeReportActionsAdapter(arrayListOf())
    private val presenter: LastTimeEntryPresenter = LastTimeEntryPresenter(this)
    /**
     * Replaced with a new instance for every batch, so its sectionTotalTime covers only the
     * entries from that one conversion.
     */
    private var mReportUtils: TimeReportUtils = TimeReportUtils()

    override fun createViewBinding(inflater: LayoutInflater): ActivityProjectSelectedBinding{
        return ActivityProjectSelectedBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initToolbar()
        initRecyclerView()
        // Called after initRecyclerView, so the adapter, the load-more listener and the swipe
        // listener exist before the presenter starts loading.
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun noInternetConnection() {
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_no_internet,
                                                      getString(
                                                          R.string.empty_no_internet_title),
                                                      getString(
                                                          R.string.empty_no_internet_description))
        // Unlike showEmptyList, the no-internet view keeps its refresh button and uses it to retry
        // the load.
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
            presenter.onRefresh()
        }
        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // The full-page not-found view is used only when nothing is listed; otherwise the loaded
        // rows stay and a toast reports the error.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(
                EmptyViewsHelper.getEmptyView(
                    this,
                    R.drawable.ic_empty_issue,
                    getString(
                        R.string.error_not_found),
                    null
                )
            )
        } else {
            toast(R.string.error_not_found)
        }
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun userId(): String? {
        return intent.getStringExtra("bundle_user_id")
    }

    override fun projectId(): String? {
        return intent.getStringExtra("bundle_project_id")
    }

    override fun isEditable(): Boolean {
        // Defaults to false, so rows cannot be edited or deleted unless the caller passes true.
        return intent.getBooleanExtra("bundle_is_editable", false)
    }

    override fun showTimeReport(entries: List<TimeEntry>) {
        mReportUtils = TimeReportUtils()
        val items: MutableList<TimeReportSection> =
            mReportUtils.convert(entries)
        adapter.setSectionTime(
            mReportUtils.sectionTotalTime)
        // setNewInstance swaps in the new list, replacing any earlier pages.
        adapter.setNewInstance(items)
    }

    override fun showTimeReportLoadMore(entries: List<TimeEntry>) {
        mReportUtils = TimeReportUtils()
        val items: MutableList<TimeReportSection> =
            mReportUtils.convert(entries)
        adapter.setSectionTime(
            mReportUtils.sectionTotalTime)
        // Later pages are appended to the current rows rather than replacing them.
        adapter.addData(items)
        // Marks this page as done, so scrolling to the bottom can trigger onLoadMore again.
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun showSuccessUpdateTime() {
        // After the widget and snackbar update, the whole list is reloaded so the edited hours
        // appear.
        Utils.updateWidget(this)
        Utils.showMessageSnackbar(this, R.string.profile_msg_success_edit)
        presenter.onRefresh()
    }

    /**
     * No reload here, because the delete handler has already removed the row from the adapter.
     */
    override fun showSuccessDeleteTime() {
        Utils.updateWidget(this)
        Utils.showMessageSnackbar(this, R.string.profile_msg_success_delete)
    }

    override fun showEmptyList() {
        val emptyView = EmptyViewsHelper.getEmptyView(this, R.drawable.ic_empty_issue,
                                     getString(R.string.error_not_found), null)
        emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
        adapter.setEmptyView(emptyView)
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    override fun showLoadMoreEndData() {
        // Passing false keeps the load-more footer visible in its end state instead of hiding it.
        adapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun onLoadMore() {
        presenter.onLoadMore()
    }

    private fun initToolbar() {
        val user: String? = intent.getStringExtra("bundle_user")
        // Uses the user name passed in the intent as the title, falling back to the generic
        // time-entries title.
        setPageTitle(user ?: getString(R.string.activity_time_entries))
    }

    private fun initRecyclerView() {
        // Editability is read once at setup and handed to the adapter.
        adapter.setEditable(isEditable())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.loadMoreModule.setOnLoadMoreListener(this)
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        adapter.loadMoreModule.loadMoreView = RedmineLoadMoreView()
        // Long press opens the spent-time dialog only on editable pages. The handler returns true
        // when the dialog opened, so the press is consumed.
        adapter.setOnItemLongClickListener(fun(_, _, position): Boolean {
            if (isEditable()) {
                val item = this.adapter.getItem(position)
                val timeEntry: TimeEntry? = item.timeEntry
                SpentTimeDialog(this, timeEntry?.issue?.idIssue,
                                timeEntry?.project?.id.toString(), timeEntry?.hoursFormatted,
                                timeEntry, fun(_: Long) {
                        // The dialog's Long argument is ignored; success just runs
                        // showSuccessUpdateTime, which refreshes the list.
                        showSuccessUpdateTime()
                }).show()
                App.instance.trackEvent("spent time", "edit_from_activity", "Click")
            }
            return isEditable()
        })

        adapter.setOnItemChildClickListener(fun(_, view, position) {
            val item = this.adapter.getItem(position)
            // Only taps on the delete button are handled; other child views in the row do nothing
            // here.
            if (view.id == R.id.btn_action_delete) {
                // Rows without a time entry id are left alone. The row is removed before
                // deleteTimeEntry is called, so the list updates without waiting for the request.
                if (item.timeEntry?.id != null) {
                    this.adapter.remove(item)
                    presenter.deleteTimeEntry(item.timeEntry?.id.toString())
                    App.instance.trackEvent("spent time", "edit_from_activity", "Click")
                }
            }
        })

        adapter.setOnItemClickListener(fun(_, _, position) {
            val item = this.adapter.getItem(position)
            // A tap opens the detail page for the row's issue, passing null as the second
            // argument; day headers and entries without an issue open nothing.
            item.timeEntry?.issue?.id?.let { IssueDetailActivity.start(this, it, null) }
        })
        // Swipe gestures go to this activity's onRefresh, which forwards them to the presenter.
        binding.swipeLayout.setOnRefreshListener(this)
    }

    companion object {

        @JvmStatic
        fun start(context: Context, userId: String?,
                  projectId: String? = null, isEditable: Boolean = false,
                  userName: String? = null) {
            context.startActivity(createIntent(context, userId, projectId, isEditable, userName))
        }

        @JvmStatic
        fun createIntent(context: Context, userId: String?,
                         projectId: String? = null, isEditable: Boolean = false,
                         userName: String? = null): Intent {
            // The extra keys must match the ones read by userId, projectId, isEditable and
            // initToolbar.
            return Intent(context, TimeEntriesActivity::class.java)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("bundle_user_id", userId)
                .putExtra("bundle_user", userName)
                .putExtra("bundle_project_id", projectId)
                .putExtra("bundle_is_editable", isEditable)
        }
    }
}
