/*
 * Collects issue filter choices (tracker, status, priority, project, assignee, author and a
 * last-update date) and hands them back to the caller as Intent extras. setUI wires the click
 * listeners, adjusts the form for a fixed project and then asks the presenter to load the choice
 * lists, which return through the show callbacks and are kept for the choice dialogs. Projects and
 * users are picked in other activities whose results arrive in onActivityResult, and the date
 * comes from a material date picker through onDateSet. The chosen ids sit in nullable fields until
 * confirmSelectedParams packs them into the result, or clearSelectedParams resets them.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityFilterIssueBinding
import com.welvetia.redmine.databinding.ElFilterIssueBinding
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.print
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.FilterIssuePresenter
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * The activity itself is the presenter's view, the date picker's listener and the click listener
 * for every input, so all user actions funnel into its own methods.
 */
class FilterIssueActivity : BaseActivity<ActivityFilterIssueBinding>(), FilterIssuePresenter.IFilterIssue,
    DatePickerDialog.OnDateSetListener, View.OnClickListener {

    override val isHomeAsUpEnabled: Boolean
        get() = true
    override fun createViewBinding(inflater: LayoutInflater): ActivityFilterIssueBinding {
        return ActivityFilterIssueBinding.inflate(inflater)
    }

    /**
     * The presenter is built with this activity as its view; setUI calls onCreate and onDestroy
     * calls onStop.
     */
    private val presenter = FilterIssuePresenter(this)
    /**
     * Assigned in setUI; every later access uses !!, so the methods that touch the form only work
     * after setUI has run.
     */
    private var issueCreateBinding: ElFilterIssueBinding? = null

    /**
     * Holds only a project picked in this screen; projectId() falls back to the launching intent's
     * extra when this is null or empty.
     */
    private var projectId: String? = null
    private var issueTrackerId: String? = null
    private var issueStatusId: String? = null
    private var issuePriorityId: String? = null
    private var issueAssignId: String? = null
    private var issueAuthorId: String? = null
    /**
     * Kept in yyyy-MM-dd form for the result, while the field on screen shows dd.MM.yyyy.
     */
    private var mDateUpdate: String? = null

    /**
     * These lists stay empty until the presenter delivers them, so a dialog opened earlier shows
     * no items.
     */
    private var statusList: List<Status> = ArrayList()
    private var priorityList: List<Priority> = ArrayList()
    private var trackerList: List<Tracker> = ArrayList<Tracker>()

    private var datePickerDialog: DatePickerDialog? = null

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)

        // This must come before initListener and updateUiFixedProject, because both dereference
        // issueCreateBinding.
        issueCreateBinding = binding.layout

        initListener()
        updateUiFixedProject()
        presenter.onCreate()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.input_status -> {
                App.Companion.getInstance().trackEvent("issue", "open_status_dialog", "Open")
                showStatusDialog()
            }

            R.id.input_tracker -> {
                App.Companion.getInstance().trackEvent("issue", "open_tracker_dialog", "Open")
                showTrackerDialog()
            }

            R.id.input_priority -> {
                App.Companion.getInstance().trackEvent("issue", "open_priority_dialog", "Open")
                showPriorityDialog()
            }

            R.id.input_project -> startActivityForResult(SelectProjectActivity.createIntent(this), PROJECT_RESULT_CODE)
            // Users are listed per project, so without a project id only a toast is shown.
            // projectId() also returns the intent extra, so a fixed project passes this check
            // without any picking.
            R.id.input_assign_to -> if (projectId() != null) {
                startActivityForResult(
                    SelectUserActivity.createIntent(this, projectId()),
                    ISSUE_ASSIGN_TO_CODE
                )
            } else {
                toast(R.string.issue_create_select_project)
            }

            R.id.input_author -> if (projectId() != null) {
                startActivityForResult(
                    SelectUserActivity.createIntent(this, projectId()),
                    ISSUE_AUTHOR_TO_CODE
                )
            } else {
                toast(R.string.issue_create_select_project)
            }

            R.id.input_update_time -> showDatePickerDialog()

            R.id.btn_issue_confirm -> confirmSelectedParams()
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear_filter -> {
                clearSelectedParams()
                AnalitycsTracker.trackEvent("Filter clear")
                return true
            }

            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun showIssueStatuses(statuses: List<Status>) {
        statusList = statuses
    }

    override fun showIssuePriority(priorities: List<Priority>) {
        priorityList = priorities
    }

    override fun showIssueTrackers(trackers: List<Tracker>) {
        trackerList = trackers
    }

    /**
     * A project chosen here wins when it is non-empty; otherwise the id given to createIntent is
     * used.
     */
    override fun projectId(): String? {
        return if (!TextUtils.isEmpty(projectId)) projectId else getIntent().getStringExtra("bundle_project_id")
    }

    override fun isFixedProject(): Boolean {
        return getIntent().getBooleanExtra("bundle_is_fixed", false)
    }

    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are applied; a cancelled picker leaves every field and label
        // unchanged.
        val res = resultCode == RESULT_OK
        if (requestCode == PROJECT_RESULT_CODE && res) {
            // A new project enables author and assignee, which updateUiFixedProject disabled, and
            // resets both because they were picked from the old project's users.
            projectId = data?.getStringExtra("bundle_project_id")
            issueCreateBinding!!.inputProject.setText(data?.getStringExtra("bundle_project_name"))
            issueCreateBinding!!.inputLayoutAuthor.setEnabled(true)
            issueCreateBinding!!.inputLayoutAssignTo.setEnabled(true)
            issueAssignId = null
            issueCreateBinding!!.inputAssignTo.setText(getString(R.string.issue_create_no_select))
            issueAuthorId = null
            issueCreateBinding!!.inputAuthor.setText(getString(R.string.issue_create_no_select))
        } else if (requestCode == ISSUE_ASSIGN_TO_CODE && res) {
            // The picker returns parallel arrays; only the first id is kept, while the label shows
            // every returned name through print().
            val idAsignTo = data?.getStringArrayExtra("bundle_ids")
            val nameAssignTo = data?.getStringArrayExtra("bundle_names")
            issueAssignId = idAsignTo?.firstOrNull()
            issueCreateBinding!!.inputAssignTo.setText(if ((nameAssignTo != null)) nameAssignTo.print() else null)
        } else if (requestCode == ISSUE_AUTHOR_TO_CODE && res) {
            val idAssignTo = data?.getStringArrayExtra("bundle_ids")
            val nameAssignTo = data?.getStringArrayExtra("bundle_names")
            issueAuthorId = idAssignTo?.firstOrNull()
            issueCreateBinding!!.inputAuthor.setText(if ((nameAssignTo != null)) nameAssignTo.print() else null)
        }
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based, matching GregorianCalendar, so index 0 is January. The same
        // date is formatted twice: dd.MM.yyyy for the screen and yyyy-MM-dd for the result.
        val data = GregorianCalendar(year, monthOfYear, dayOfMonth).getTime()
        val dateUI = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(data)
        issueCreateBinding!!.inputUpdateTime.setText(dateUI)

        mDateUpdate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(data)
    }

    private fun showTrackerDialog() {
        // The labels array is built in the same order as trackerList, so the index i passed to the
        // choice callback maps straight back to the matching tracker.
        val trackers = arrayOfNulls<CharSequence>(trackerList.size)
        for (i in trackerList.indices) {
            trackers[i] = (trackerList.get(i).name)
        }
        val builder = AlertDialog.Builder(this)
        // Passing -1 means no item starts checked; picking an item stores its id as text, shows
        // its name and closes the dialog.
        builder.setSingleChoiceItems(trackers, -1) { dialoginterface, i ->
            issueTrackerId = trackerList.get(i).idTracker.toString()
            issueCreateBinding!!.inputLayoutTracker.getEditText()
                ?.setText(trackerList.get(i).name)
            dialoginterface.dismiss()
        }
        builder.setTitle(R.string.issue_create_select_tracker)
        builder.create().show()
    }

    private fun showStatusDialog() {
        // Works like showTrackerDialog, but over statusList and issueStatusId.
        val statuses = arrayOfNulls<CharSequence>(statusList.size)
        for (i in statusList.indices) {
            statuses[i] = statusList.get(i).name
        }
        val builder = AlertDialog.Builder(this)
        builder.setSingleChoiceItems(statuses, -1) { dialoginterface, i ->
            issueStatusId = statusList.get(i).idStatus.toString()
            issueCreateBinding!!.inputLayoutStatus.getEditText()
                ?.setText(statusList.get(i).name)
            dialoginterface.dismiss()
        }
        builder.setTitle(R.string.issue_create_select_status)
        builder.create().show()
    }

    private fun showPriorityDialog() {
        // Works like showTrackerDialog, but over priorityList and issuePriorityId.
        val priority = arrayOfNulls<CharSequence>(priorityList.size)
        for (i in priorityList.indices) {
            priority[i] = (priorityList.get(i).name)
        }
        val builder = AlertDialog.Builder(this)
        builder.setSingleChoiceItems(priority, -1) { dialoginterface, i ->
            issuePriorityId = priorityList.get(i).idPriority.toString()
            issueCreateBinding!!.inputLayoutPriority.getEditText()
                ?.setText(priorityList.get(i).name)
            dialoginterface.dismiss()
        }
        builder.setTitle(R.string.issue_create_select_priority)
        builder.create().show()
    }

    private fun initListener() {
        // Each input acts as a button that opens a picker or dialog in onClick, rather than taking
        // typed text.
        issueCreateBinding!!.inputStatus.setOnClickListener(this)
        issueCreateBinding!!.inputTracker.setOnClickListener(this)
        issueCreateBinding!!.inputPriority.setOnClickListener(this)
        issueCreateBinding!!.inputProject.setOnClickListener(this)
        issueCreateBinding!!.inputAssignTo.setOnClickListener(this)
        issueCreateBinding!!.inputAuthor.setOnClickListener(this)
        issueCreateBinding!!.inputUpdateTime.setOnClickListener(this)
        issueCreateBinding!!.btnIssueConfirm.setOnClickListener(this)
    }

    private fun showDatePickerDialog() {
        // The picker opens on today, and setMaxDate with the same calendar blocks any later date.
        val calendar = Calendar.getInstance()
        this.datePickerDialog = DatePickerDialog.newInstance(
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        datePickerDialog?.setMaxDate(calendar)
        datePickerDialog?.vibrate(true)
        datePickerDialog?.setVersion(DatePickerDialog.Version.VERSION_2)
        datePickerDialog?.setOnDateSetListener(this)
        // DATA_PICKER_TAG is the fragment tag under which the dialog is shown.
        datePickerDialog?.show(getSupportFragmentManager(), DATA_PICKER_TAG)
    }

    /**
     * With a fixed project the project field is hidden; outside a fixed project, author and
     * assignee start disabled.
     */
    private fun updateUiFixedProject() {
        // With a fixed project the early return skips disabling author and assignee, since
        // projectId() already resolves from the intent.
        if (isFixedProject()) {
            issueCreateBinding!!.inputLayoutProject.setVisibility(View.GONE)
            issueCreateBinding!!.inputAssignTo.setText(getString(R.string.issue_create_no_select))
            return
        }
        issueCreateBinding!!.inputLayoutAuthor.setEnabled(false)
        issueCreateBinding!!.inputLayoutAssignTo.setEnabled(false)
    }

    /**
     * Unset choices go out as null extras. bundle_project_id carries the field, which holds only a
     * project picked in this screen.
     */
    private fun confirmSelectedParams() {
        AnalitycsTracker.trackEvent("Filter: confirm")
        App.Companion.getInstance().trackEvent("issue", "usage_filters", "Add")
        val data = Intent()
        data.putExtra("bundle_assign_to", issueAssignId)
        data.putExtra("bundle_priority_id", issuePriorityId)
        data.putExtra("bundle_project_id", projectId)
        data.putExtra("bundle_status_id", issueStatusId)
        data.putExtra("bundle_tracker_id", issueTrackerId)
        data.putExtra("bundle_author", issueAuthorId)
        data.putExtra("bundle_date_update", mDateUpdate)
        // The caller gets these extras only when it launched this screen with
        // startActivityForResult.
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Every choice returns to its unselected state and label, matching the state after setUI.
     */
    private fun clearSelectedParams() {
        issueTrackerId = null
        issueCreateBinding!!.inputTracker.setText(getString(R.string.issue_create_no_select))
        issueStatusId = null
        issueCreateBinding!!.inputStatus.setText(getString(R.string.issue_create_no_select))
        issuePriorityId = null
        issueCreateBinding!!.inputPriority.setText(getString(R.string.issue_create_no_select))
        issueAssignId = null
        // Projects that are not fixed show the "assign me" label after clearing, while the initial
        // setup of the fixed case shows "no select".
        if (!isFixedProject()) {
            issueCreateBinding!!.inputAssignTo.setText(getString(R.string.issue_create_assign_me))
        } else {
            issueCreateBinding!!.inputAssignTo.setText(getString(R.string.issue_create_no_select))
        }
        issueAuthorId = null
        issueCreateBinding!!.inputAuthor.setText(getString(R.string.issue_create_no_select))
        // A fixed project keeps its project, so only a picked project is cleared.
        if (!isFixedProject()) {
            projectId = null
            issueCreateBinding!!.inputProject.setText(getString(R.string.issue_create_no_select))
        }
        mDateUpdate = null
        issueCreateBinding!!.inputUpdateTime.setText(getString(R.string.issue_create_no_select))

        // This reads the field rather than projectId(), so the intent extra is not consulted when
        // deciding to disable author and assignee.
        if (projectId == null) {
            issueCreateBinding!!.inputLayoutAuthor.setEnabled(false)
            issueCreateBinding!!.inputLayoutAssignTo.setEnabled(false)
        }
    }

    companion object {
        private const val DATA_PICKER_TAG = "date_picker"

        /**
         * These request codes tell the three picker results apart in onActivityResult.
         */
        private const val PROJECT_RESULT_CODE = 0
        private const val ISSUE_ASSIGN_TO_CODE = 1
        private const val ISSUE_AUTHOR_TO_CODE = 2

        @JvmStatic
        fun start(context: Context, projectId: String?, isFixedProject: Boolean = false) {
            context.startActivity(createIntent(context, projectId, isFixedProject))
        }

        @JvmStatic
        fun start(context: Context, projectId: Int?, isFixedProject: Boolean = false) {
            // A null Int stays null rather than becoming the text "null".
            start(context, projectId?.toString(), isFixedProject)
        }

        @JvmStatic
        fun createIntent(context: Context, projectId: String?, isFixedProject: Boolean = false): Intent {
            val intent = Intent(context, FilterIssueActivity::class.java)
            intent.putExtra("bundle_project_id", projectId)
            intent.putExtra("bundle_is_fixed", isFixedProject)
            intent.setAction(Intent.ACTION_VIEW)
            return intent
        }
    }
}
