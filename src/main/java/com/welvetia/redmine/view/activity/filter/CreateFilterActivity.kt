/*
 * Builds or edits a saved issue filter: each input field click goes to CreateFilterPresenter,
 * which calls back into the view methods here to open a picker dialog or activity and later to
 * write the chosen text into the bound filter layout. Dialog picks come back through their
 * lambdas. Activity picks come back through onActivityResult and are handed to the presenter
 * unchanged. Edit mode depends on the "bundle_filter_id" Long extra of the launching intent; it
 * reveals the delete menu item and prefills the name dialog. Saving asks for a name in a bottom
 * sheet, tells the presenter, then leaves the screen.
 */
package com.welvetia.redmine.view.activity.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityCreateFilterBinding
import com.welvetia.redmine.databinding.ElDialogFilterNameBinding
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.presenter.CreateFilterPresenter
import com.welvetia.redmine.view.activity.BaseActivity
import com.welvetia.redmine.view.activity.SelectProjectActivity
import com.welvetia.redmine.view.activity.SelectUserActivity
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog
import com.welvetia.redmine.view.dialog.SelectItemsDialog
import com.welvetia.redmine.view.dialog.SelectPriorityDialog
import com.welvetia.redmine.view.dialog.SelectStatusDialog
import com.welvetia.redmine.view.dialog.SelectTrackerDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

class CreateFilterActivity : BaseActivity<ActivityCreateFilterBinding>(), CreateFilterPresenter.ICreateFilter, View.OnClickListener {

    /**
     * Built with this activity as its view, so every presenter callback lands in the override
     * methods below.
     */
    private val presenter = CreateFilterPresenter(this)
    /**
     * Stays null until onCreateOptionsMenu runs; kept so showModeEdit can reveal the delete action
     * later.
     */
    private var mItemDelete: MenuItem? = null

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        // The presenter is started with the saved state before any click listener is attached.
        presenter.onCreate(savedInstanceState)
        initClickListener()
    }

    override val isHomeAsUpEnabled: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater): ActivityCreateFilterBinding {
        return ActivityCreateFilterBinding.inflate(inflater)
    }

    /**
     * One listener is shared by every input view and routed by view id; ids not listed here are
     * ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_save -> {
                // Save does not store anything yet; it first asks for a filter name.
                showFilterNameDialog()
            }
            R.id.input_status -> {
                presenter.clickSelectStatus()
            }
            R.id.input_tracker -> {
                presenter.clickSelectTracker()
            }
            R.id.input_priority -> {
                presenter.clickSelectPriority()
            }
            R.id.input_project -> {
                presenter.clickSelectProject()
            }
            R.id.input_assign_to -> {
                presenter.clickSelectAssignTo()
            }
            R.id.input_author -> {
                presenter.clickSelectAuthor()
            }
            R.id.input_watcher -> {
                presenter.clickSelectWatcher()
            }
            R.id.input_due_date_options -> {
                presenter.clickSelectDueDateOptions()
            }
            R.id.input_due_date_from -> {
                presenter.clickSelectDueDateFrom()
            }
            R.id.input_due_date_to -> {
                presenter.clickSelectDueDateTo()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request codes were chosen by the presenter when it asked for a page to open, so it
        // alone interprets them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_create_filter, menu)
        // Delete starts hidden in both modes; only showModeEdit turns it on.
        mItemDelete = menu.findItem(R.id.action_delete)
        mItemDelete?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_clear -> {
                presenter.clickClearFields()
            }
            R.id.action_delete -> {
                // Deletion runs only in edit mode, removing the filter by its id and then closing
                // the screen.
                if (isEditMode()) {
                    val filterId = this@CreateFilterActivity.intent.getLongExtra("bundle_filter_id", -1L)
                    IssueFilterManager.remove(filterId)
                    onBackPressed()
                }
            }
        }
        // super is still called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun showTracker(name: String) {
        binding.filter?.inputLayoutTracker?.editText?.setText(name)
    }

    override fun openPageSelectTracker(projectId: String?, selected: List<Tracker>) {
        // "Any" is offered as a choice, and the presenter gets the whole selected list, then sets
        // the text through showTracker.
        SelectTrackerDialog(
                context = this,
                projectId = projectId,
                isMultiChoice = true,
                title = R.string.issue_create_select_tracker,
                selectedItems = selected) { trackers ->
            presenter.onSelectedTracker(trackers)
        }.show()
    }

    override fun showStatus(name: String) {
        binding.filter?.inputLayoutStatus?.editText?.setText(name)
    }

    override fun openPageSelectStatus(projectId: String?, selected: List<Status>) {
        // The status picker receives no project id; only the current selection and the "any"
        // option are passed.
        SelectStatusDialog(
                context = this,
                isShowAny = true,
                titleId = R.string.issue_create_select_status,
                selectedStatus = selected) { statuses ->
            presenter.onSelectedStatus(statuses)
        }.show()
    }

    override fun showPriority(name: String) {
        binding.filter?.inputLayoutPriority?.editText?.setText(name)
    }

    override fun openPageSelectPriority(projectId: String?, selected: List<Priority>) {
        SelectPriorityDialog(
                context = this,
                isShowAny = true,
                titleId = R.string.issue_create_select_priority,
                selectedPriority = selected
        ) { priorities ->
            presenter.onSelectedPriority(priorities)
        }.show()
    }

    override fun openPageSelectProject(resultCode: Int) {
        val intent = SelectProjectActivity.createIntent(this)
        // The presenter's value is used as the request code, so the picked project returns through
        // onActivityResult under that same code.
        startActivityForResult(intent, resultCode)
    }

    override fun showProject(project: String) {
        binding.filter?.inputProject?.setText(project)
    }

    override fun openPageSelectMember(resultCode: Int, projectId: String?) {
        // The member picker opens with no users preselected and multiple choice off; author
        // and assignee both come through here under different codes.
        val intent = SelectUserActivity.createIntent(
                context = this,
                projectId = projectId,
                ids = emptyArray(),
                isMultiple = false)
        startActivityForResult(intent, resultCode)
    }

    /**
     * Loading callbacks have no visible effect on this screen.
     */
    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showAuthor(author: String) {
        binding.filter?.inputAuthor?.setText(author)
    }

    override fun showAssignTo(assignTo: String) {
        binding.filter?.inputAssignTo?.setText(assignTo)
    }

    override fun showWatchers(name: String) {
        binding.filter?.inputLayoutWatcher?.editText?.setText(name)
    }

    override fun showDueDateOption(option: String) {
        binding.filter?.inputDueDateOptions?.setText(option)
    }

    override fun showDueDateOptionChecked(isChecked: Boolean) {
        // The two radio buttons are always set to opposite states.
        binding.filter?.rbDueDateSelect?.isChecked = isChecked
        binding.filter?.rbDueDateRange?.isChecked = !isChecked
    }

    override fun showDueDateFrom(date: String) {
        binding.filter?.inputDueDateFrom?.setText(date)
    }

    override fun showDueDateTo(date: String) {
        binding.filter?.inputDueDateTo?.setText(date)
    }

    override fun openPageSelectDueDateOptions(selected: String?, list: List<String>) {
        // Single-choice list that starts with nothing selected; only the first selected item is
        // passed to the presenter.
        SelectItemsDialog(
                context = this,
                items = list,
                selectedItems = ArrayList(),
                isMultiChoice = false,
                title = getString(R.string.action_filter)) {
            presenter.onSelectedDueDateOption(it.first())
        }.show()
    }

    override fun openPageSelectWatchers(resultCode: Int, projectId: String?, ids: Array<String>) {
        // The current watcher ids are passed on together with false, the same flag the member
        // picker uses.
        val intent = SelectUserActivity.createIntent(this, projectId, ids, false)
        startActivityForResult(intent, resultCode)
    }

    override fun showSelectDatePicker(resultCode: Int, year: Int, month: Int, day: Int) {
        // The request code is captured in the callback, so one picker serves both the from and to
        // dates and the presenter tells them apart by that code.
        val datePickerDialog =
                DatePickerDialog.newInstance({ _, year, month, day ->
                    presenter.onSelectedDate(resultCode, year, month, day)
                }, year, month, day)
        datePickerDialog?.vibrate(true)
        // Vibration and the picker version are set before show, which attaches the dialog under
        // the "data_picker_tag" tag.
        datePickerDialog?.version = DatePickerDialog.Version.VERSION_2
        datePickerDialog?.show(supportFragmentManager, "data_picker_tag")
    }

    override fun showModeEdit(filter: Filter) {
        // The item is revealed 300 ms later on the main thread; mItemDelete is set only in
        // onCreateOptionsMenu, and if it is still null when this runs the safe call does nothing.
        Handler(mainLooper).postDelayed({
            mItemDelete?.isVisible = true
        }, 300)
    }

    override fun showModeCreate() {
        // Create mode reuses the clear action to reset every field.
        presenter.clickClearFields()
    }

    /**
     * A missing extra reads as 0, so only a nonzero Long id means edit mode.
     */
    override fun isEditMode(): Boolean = this.intent.getLongExtra("bundle_filter_id", 0L) != 0L

    override fun isDueDateRange(): Boolean {
        // A missing filter binding counts as not a range.
        return binding.filter?.rbDueDateRange?.isChecked == true
    }

    /**
     * Returns -1 when the intent has no Long id extra.
     */
    override fun filterId(): Long = intent.getLongExtra("bundle_filter_id", -1L)

    private fun initClickListener() {
        // All wiring depends on the included filter layout; when binding.filter is null, no view
        // gets a listener.
        binding.filter?.let {
            it.btnSave.setOnClickListener(this)
            it.inputStatus.setOnClickListener(this)
            it.inputTracker.setOnClickListener(this)
            it.inputPriority.setOnClickListener(this)
            it.inputProject.setOnClickListener(this)
            it.inputAssignTo.setOnClickListener(this)
            it.inputAuthor.setOnClickListener(this)
            it.inputWatcher.setOnClickListener(this)
            it.inputDueDateFrom.setOnClickListener(this)
            it.inputDueDateTo.setOnClickListener(this)
            it.inputDueDateOptions.setOnClickListener(this)
            // The two due date radio buttons are kept mutually exclusive
            it.rbDueDateRange.setOnCheckedChangeListener { _, isChecked ->
                it.rbDueDateSelect.isChecked = !isChecked
            }
            // Each change sets the other button to the opposite state; CompoundButton skips
            // listeners when the state does not change, so the pair settles after one round.
            it.rbDueDateSelect.setOnCheckedChangeListener { _, isChecked ->
                it.rbDueDateRange.isChecked = !isChecked
            }
        }
    }

    private fun showFilterNameDialog() {
        // Read with -1 as the default, and used only for the edit-mode lookup below.
        val filterId = this.intent.getLongExtra("bundle_filter_id", -1L)
        val dialogBinding = ElDialogFilterNameBinding.inflate(layoutInflater, null, false)
        val dialog = RoundedBottomSheetDialog(this, dialogBinding.root)
        val inputNameView: EditText = dialogBinding.inputName
        if (isEditMode()) {
            // In edit mode the stored name prefills the input; when no filter is found, the field
            // gets null and stays empty.
            val filter = IssueFilterManager.getItem(filterId)
            inputNameView.setText(filter?.filterName)
        }
        val dialogTvCancel: TextView = dialogBinding.tvFilterNameClose
        val dialogTvSave: TextView = dialogBinding.tvFilterNameSave
        dialogTvCancel.setOnClickListener {
            dialog.cancel()
        }
        dialogTvSave.setOnClickListener {
            val name = inputNameView.text.toString()
            // The name must have at least two non-blank characters
            if (!name.isBlank() && name.trim().length >= 2) {
                // After saving, the sheet is closed and the screen left. A rejected name such as "
                // a " (trimmed length 1) keeps the sheet open without any message.
                presenter.clickSave(name)
                dialog.cancel()
                onBackPressed()
            }
        }
        dialog.show()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, id: String?): Intent {
            val intent = Intent(context, CreateFilterActivity::class.java).also {
                id?.toLongOrNull()?.let { filterId -> it.putExtra("bundle_filter_id", filterId) }
            }
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(context: Context, id: String) {
            context.startActivity(createIntent(context, id))
        }

        @JvmStatic
        fun start(context: Context, id: Int?) {
            // The Int is turned into its decimal text, so 42 becomes "42", and is then handed to
            // the String overload.
            start(context, id.toString())
        }
    }

}
