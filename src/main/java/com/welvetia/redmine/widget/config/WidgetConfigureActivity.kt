/*
 * Configures the filters for the issue-list widget: a choice between my tasks and project tasks,
 * plus project, assignee, author, status, tracker and priority. Every click and picker result goes
 * to WidgetConfigurePresenter, which answers through the IWidgetConfigure callbacks with field
 * texts and which dialog or picker to open. Project and user pickers are activities whose results
 * return through onActivityResult, keyed by request code. Status, priority and tracker dialogs
 * pass their choices straight to the presenter. The refresh button triggers a widget update and
 * closes the screen.
 */
package com.welvetia.redmine.widget.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.WidgetConfigureActivityBinding
import com.welvetia.redmine.domain.db.WidgetConfiguration
import com.welvetia.redmine.domain.dto.Entity
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.visible
import com.welvetia.redmine.presenter.WidgetConfigurePresenter
import com.welvetia.redmine.view.activity.BaseActivity
import com.welvetia.redmine.view.activity.SelectProjectActivity
import com.welvetia.redmine.view.activity.SelectUserActivity
import com.welvetia.redmine.view.dialog.SelectPriorityDialog
import com.welvetia.redmine.view.dialog.SelectStatusDialog
import com.welvetia.redmine.view.dialog.SelectTrackerDialog

class WidgetConfigureActivity : BaseActivity<WidgetConfigureActivityBinding>(),
    WidgetConfigurePresenter.IWidgetConfigure, View.OnClickListener {

    private val presenter = WidgetConfigurePresenter(this)

    companion object {
        private const val LOG = "WidgetConfigureActivity"
        // Request codes that tell onActivityResult which picker answered, so each must stay
        // distinct from the others.
        private const val ISSUE_ASSIGN_TO_CODE = 1
        private const val ISSUE_AUTHOR_TO_CODE = 2
        private const val PROJECT_RESULT_CODE = 0
    }

    override val isHomeAsUpEnabled: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater): WidgetConfigureActivityBinding {
        return WidgetConfigureActivityBinding.inflate(inflater)
    }

    /**
     * Click listeners are bound before the presenter starts, and the presenter may then call back
     * into the show methods below.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        initListener()
        presenter.onCreate(savedInstanceState)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_refresh -> startWidget()
            R.id.input_assign_to -> presenter.clickSelectAssignTo()
            R.id.input_author -> presenter.clickSelectAuthor()
            R.id.input_priority -> presenter.clickSelectPriority()
            // Project selection opens its picker directly instead of going through the presenter.
            // Its result arrives under PROJECT_RESULT_CODE.
            R.id.input_project -> startActivityForResult(SelectProjectActivity.createIntent(this), PROJECT_RESULT_CODE)
            R.id.input_status -> presenter.clickSelectStatus()
            R.id.input_tracker -> presenter.clickSelectTracker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the presenter untouched, so the current selection stays.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            PROJECT_RESULT_CODE -> {
                val id = data?.getStringExtra("bundle_project_id")
                val name = data?.getStringExtra("bundle_project_name")
                presenter.onSelectedProject(id, name)
            }
            ISSUE_ASSIGN_TO_CODE -> {
                // The user picker returns parallel arrays of ids and names, and only the first
                // entry of each is used. A missing id reaches the presenter as the text "null"
                // through toString, while a missing name becomes an empty string.
                val id = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
                val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull() ?: ""
                presenter.onSelectedAssignTo(id.toString(), name)
            }
            ISSUE_AUTHOR_TO_CODE -> {
                val id = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
                val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull() ?: ""
                presenter.onSelectedAuthor(id.toString(), name)
            }
        }
    }

    /**
     * Adds the clear-filter action to the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_widget_config, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes back and clear-filter is delegated to the presenter. Both then fall through to
        // the base handler.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_clear_filter -> presenter.clearFilter()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Presenter errors are shown only as a toast.
     */
    override fun showError(error: String) {
        toast(error)
    }

    /**
     * The radio-group listener is attached only here. Until then, check() calls from showType fire
     * no listener, so restoring the saved type is not reported back to the presenter as a change.
     */
    override fun showFinishedInitParams() {
        binding.layout.rgWidgetTasks.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_my_tasks -> presenter.changeType(WidgetConfiguration.TYPE_MY_TASKS)
                R.id.rb_project_tasks -> presenter.changeType(WidgetConfiguration.TYPE_PROJECT_TASKS)
                else -> return@setOnCheckedChangeListener
            }
        }
    }

    /**
     * Checks the matching radio button and swaps the visible field set. Any other type value
     * changes nothing.
     */
    override fun showType(type: Int) {
        if (type == WidgetConfiguration.TYPE_MY_TASKS) {
            binding.layout.rgWidgetTasks.check(R.id.rb_my_tasks)
            visibleViewsMyTask()
        }else if (type == WidgetConfiguration.TYPE_PROJECT_TASKS) {
            binding.layout.rgWidgetTasks.check(R.id.rb_project_tasks)
            visibleViewsProject()
        }

    }

    override fun showProject(project: String) {
        binding.layout.inputProject.setText(project)
    }

    override fun showAssignTo(name: String) {
        binding.layout.inputAssignTo.setText(name)
    }

    override fun showAuthor(name: String) {
        binding.layout.inputAuthor.setText(name)
    }

    override fun showStatus(status: String) {
        binding.layout.inputStatus.setText(status)
    }

    /**
     * Opens a status picker seeded with the presenter's current selection and hands the chosen
     * entities back to the presenter.
     */
    override fun showStatusDialog(selected: List<Entity>) {
        SelectStatusDialog(this, true, R.string.issue_create_select_status, selected) {
            presenter.onSelectedStatus(it)
        }.show()
    }

    override fun showPriority(priority: String) {
        binding.layout.inputPriority.setText(priority)
    }

    /**
     * Same pattern as the status picker, for priorities.
     */
    override fun showPriorityDialog(selected: List<Entity>) {
        SelectPriorityDialog(this, true, R.string.issue_create_select_priority, selected) {
            presenter.onSelectedPriority(it)
        }.show()
    }

    override fun showTracker(tracker: String) {
        binding.layout.inputTracker.setText(tracker)
    }

    /**
     * Same pattern for trackers, with an extra null first argument passed as it stands.
     */
    override fun showTrackerDialog(selected: List<Entity>) {
        SelectTrackerDialog(this, null, true, R.string.issue_create_select_tracker, selected) {
            presenter.onSelectedTracker(it)
        }.show()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Both user pickers open the same activity scoped to the project id. Only the request code
     * tells their results apart.
     */
    override fun openSelectedAssignTo(projectId: String) {
        startActivityForResult(SelectUserActivity.createIntent(this, projectId), ISSUE_ASSIGN_TO_CODE)
    }

    override fun openSelectedAuthor(projectId: String) {
        startActivityForResult(SelectUserActivity.createIntent(this, projectId), ISSUE_AUTHOR_TO_CODE)
    }

    /**
     * My-tasks mode hides the project, assignee and author fields, keeping status, tracker and
     * priority.
     */
    private fun visibleViewsMyTask() {
        val layout = binding.layout
        layout.inputLayoutProject.gone(true)
        layout.inputLayoutAssignTo.gone(true)
        layout.inputLayoutAuthor.gone(true)
        layout.inputLayoutStatus.visible(true)
        layout.inputLayoutTracker.visible(true)
        layout.inputLayoutPriority.visible(true)

    }

    /**
     * Project mode shows all six filter fields.
     */
    private fun visibleViewsProject() {
        val layout = binding.layout
        layout.inputLayoutProject.visible(true)
        layout.inputLayoutAssignTo.visible(true)
        layout.inputLayoutAuthor.visible(true)
        layout.inputLayoutStatus.visible(true)
        layout.inputLayoutTracker.visible(true)
        layout.inputLayoutPriority.visible(true)
    }

    /**
     * The activity itself handles every field tap through onClick.
     */
    private fun initListener() {
        val layout = binding.layout
        layout.btnRefresh.setOnClickListener(this)
        layout.inputStatus.setOnClickListener(this)
        layout.inputTracker.setOnClickListener(this)
        layout.inputPriority.setOnClickListener(this)
        layout.inputProject.setOnClickListener(this)
        layout.inputAssignTo.setOnClickListener(this)
        layout.inputAuthor.setOnClickListener(this)
    }

    /**
     * Triggers the widget update before finishing, so the list reloads once this screen closes.
     */
    private fun startWidget() {
        Utils.updateWidget(this)
        finish()
    }
}
