/*
 * Displays one version: its title and due date, issue counts, estimated hours, two progress values
 * and a sectioned issue list. IssueVersionDetailPresenter fills all of these through the IIssues
 * callbacks. The version id, name and project id travel as intent extras written by createIntent
 * and read back by versionId, versionName and projectId, which the presenter, the shortcut action
 * and the kanban button rely on. setUI prepares the list, title and kanban button before
 * presenter.onCreate, so every callback finds its views ready. Swipe refresh and the retry button
 * both lead to presenter.onRefreshData.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityVersionDetailBinding
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.vo.IssueSection
import com.welvetia.redmine.other.ShortcutUtil
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.other.extensions.colorIconRes
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.visible
import com.welvetia.redmine.presenter.IssueVersionDetailPresenter
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import com.welvetia.redmine.view.custom.EmptyViewsHelper
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.jvm.JvmStatic

class VersionDetailActivity : BaseActivity<ActivityVersionDetailBinding>(), SwipeRefreshLayout.OnRefreshListener,
    IssueVersionDetailPresenter.IIssues {

    companion object {

        @JvmStatic
        fun createIntent(context: Context, id: String?, name: String? = null, projectId: String? = null): Intent {
            // The extra keys must match the ones read by versionId, versionName and projectId; a
            // null argument is stored and reads back as null.
            val intent = Intent(context, VersionDetailActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("bundle_issue_version", name)
                putExtra("bundle_issue_version_id", id)
                putExtra("bundle_project_id", projectId)
            }
            return intent

        }

        @JvmStatic
        fun start(context: Context, id: String?, name: String? = null, projectId: String? = null) {
            context.startActivity(createIntent(context, id, name, projectId))
        }
    }

    /**
     * Holds the last done percent so that showIssueClosedPercent can choose which percent the
     * label shows; it starts at 0 and is never reset.
     */
    private var mProgressPercent: Int = 0


    override val isHomeAsUpEnabled: Boolean
        get() = true

    /**
     * The presenter is built with this activity as its view, so it can call back into the IIssues
     * methods below.
     */
    private val presenter = IssueVersionDetailPresenter(this)

    private var adapter = IssuesSectionAdapter()


    override fun createViewBinding(inflater: LayoutInflater): ActivityVersionDetailBinding {
        return ActivityVersionDetailBinding.inflate(inflater)
    }

    /**
     * Calls when the activity is first created.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initRecyclerView()
        initToolbar()
        initFabKanban()
        // Called last so that any callback the presenter makes already finds the adapter,
        // listeners and title in place.
        presenter.onCreate(savedInstanceState)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.action_add_to_home_screen -> {
                AnalitycsTracker.trackEvent("add_to_home_screen_version")
                // The shortcut intent carries only the id and name, so a screen opened from it
                // reads null from projectId().
                val intent = createIntent(this, versionId(), versionName())

                // The shortcut id is "version_" plus the version id, e.g. id "12" gives
                // "version_12"; a null id gives "version_null".
                ShortcutUtil.createOnHomeScreen(this,
                    "version_${versionId()}",
                    versionName(),
                    R.drawable.ic_shortcut_version,
                    intent)
            }
        }
        // Handled items still go on to the superclass, and its result is what the menu system
        // receives.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_version, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun versionId(): String? {
        return intent.getStringExtra("bundle_issue_version_id")
    }

    override fun versionName(): String? {
        return intent.getStringExtra("bundle_issue_version")
    }

    override fun projectId(): String? {
        return intent.getStringExtra("bundle_project_id")
    }

    /**
     * Shows the due date and the name of the version.
     */
    override fun showVersionDetail(version: Version) {
        binding.apply {
            // The calendar icon and the date hide together when the due date is null or empty.
            dateIcon.visible(!version.dueDate.isNullOrEmpty())
            date.visible(!version.dueDate.isNullOrEmpty())
            // The date is reformatted from year-month-day with dashes into day.month.year with
            // dots.
            date.text = (version.dueDate.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy"))


            tvTitle.text = version.name
        }
    }

    override fun showIssuesInfo(all: Int, closed: Int, opened: Int, estimate_hours: Double) {
        binding.layout.apply {
            tvIssueAll.text = all.toString()
            tvIssueClosed.text = closed.toString()
            tvIssueOpen.text = opened.toString()

            // "#0" shows whole hours only, using DecimalFormat's default half-even rounding: 12.5
            // gives "12", 13.5 gives "14", 0.3 gives "0".
            val formatter: NumberFormat = DecimalFormat("#0")
            tvTimeEstimate.text = formatter.format(estimate_hours)

        }


    }

    override fun noInternetConnection() {
        val emptyView: View = EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_no_internet,
            getString(R.string.empty_no_internet_title),
            getString(R.string.empty_no_internet_description)
        )
        // The retry button on the offline view asks the presenter for a full reload.
        emptyView.findViewById<Button>(R.id.refresh).setOnClickListener {
            presenter.onRefreshData()
        }
        adapter.setEmptyView(emptyView)
    }

    override fun errorNotFound() {
        // A full-screen empty view only replaces a list with no rows; when rows are already shown,
        // a toast reports the error and the rows stay.
        if (adapter.data.isEmpty()) {
            adapter.setEmptyView(EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_issue,
                getString(R.string.empty_issue_title),
                getString(R.string.empty_issue_description)
            ))
        } else {
            toast(R.string.error_not_found)
        }
    }

    /**
     * Error forbidden
     */
    override fun errorForbidden() {
        if (adapter.data.isEmpty()) {
            val emptyView: View = EmptyViewsHelper.getEmptyView(
                this,
                R.drawable.ic_empty_forbbiden,
                getString(R.string.error_forbidden),
                getString(R.string.empty_issue_description)
            )
            adapter.setEmptyView(emptyView)
            // Hides the retry button, since retrying would not change a forbidden answer.
            emptyView.findViewById<Button>(R.id.refresh).visibility = View.GONE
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


    /**
     * Shows the done percent as secondary progress.
     *
     * @param percent
     */
    override fun showIssueDonePercent(percent: Int) {
        binding.layout.apply {

            // The done percent is drawn as the secondary bar behind the closed percent.
            pbIssuesProgress.secondaryProgress = percent
            tvPercent.text = "$percent%"
            mProgressPercent = percent
        }

    }


    /**
     * Set issue closed percent
     *
     * @param percent
     */
    override fun showIssueClosedPercent(percent: Int) {
        binding.layout.apply {

            pbIssuesProgress.progress = percent

            // With done 60 and then closed 40, the label stays "60%"; with closed 70, it becomes
            // "70%". This only holds if done is reported first. The return leaves
            // showIssueClosedPercent itself, because apply is inline.
            if (mProgressPercent >= percent) {
                return
            }
            tvPercent.text = "$percent%"

        }
    }


    /**
     * Set up data in issue list
     *
     * @param issues
     */
    override fun showIssuesList(issues: List<IssueSection>) {
        // The kanban button stays hidden from initFabKanban until a list arrives.
        binding.actionKanban.visible(true)
        // Replaces the adapter's rows with a mutable copy of the sections.
        adapter.setNewInstance(issues.toMutableList())
    }

    override fun showEmptyList() {
        // Clears old rows first so that the empty view can take their place.
        adapter.setNewInstance(arrayListOf())
        adapter.setEmptyView(EmptyViewsHelper.getEmptyView(
            this,
            R.drawable.ic_empty_issue,
            getString(R.string.empty_issue_title),
            getString(R.string.empty_issue_description)
        ).apply {
            findViewById<Button>(R.id.refresh).gone(true)
        })
    }

    override fun showLoadMoreEndData() {
        adapter.loadMoreModule.loadMoreEnd(true)
    }


    override fun showLoadMoreFail() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun onRefresh() {
        presenter.onRefreshData()
    }

    /**
     * Setting up a toolbar.
     */
    private fun initToolbar() {
        binding.tvTitle.text = versionName()

    }

    /**
     * Setting up a recyclerView.
     */
    private fun initRecyclerView() {
        // The priority colours are set before the adapter is attached, so the first rows drawn
        // already have them.
        adapter.setColorsPriority(IssuePriorityManager.getPriorityMap())
        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.swipeLayout.setOnRefreshListener(this)

        adapter.setOnItemClickListener { _, _, position ->
            val issue = adapter.getItem(position).issue
            IssueDetailActivity.start(this, issue?.id, issue?.subject)
        }
    }

    private fun initFabKanban() {
        binding.actionKanban.apply {
            // Hidden until showIssuesList reveals it.
            gone(true)
            colorIconRes(R.color.colorWhite, R.drawable.ic_kanban_board)
            setOnClickListener {
                // The outer label is needed because inside apply, this refers to the button.
                KanbanBoardActivity.start(this@VersionDetailActivity,
                    versionId(),
                    versionName(),
                    projectId())
            }
        }

    }
}
