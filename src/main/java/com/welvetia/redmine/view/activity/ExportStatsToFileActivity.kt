/*
 * Collects a project, a date period and a file format for exporting statistics, then hands the
 * export to ExportStatsPresenter, which is built with this activity as its view. The project comes
 * back from SelectProjectActivity through onActivityResult. The period comes from a single-choice
 * dialog, and the format is read from the radio group at the moment it is asked for. The
 * IExportStats methods expose this selection and receive loading state and the finished file,
 * which the user can then open or share. clearData sets the starting state at setup and again from
 * the clear-filter menu item.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityExportStatsToFileBinding
import com.welvetia.redmine.domain.vo.FileExtension
import com.welvetia.redmine.other.FileUtils
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.presenter.ExportStatsPresenter
import java.io.File
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class ExportStatsToFileActivity : BaseActivity<ActivityExportStatsToFileBinding>(), EasyPermissions.PermissionCallbacks, ExportStatsPresenter.IExportStats {


    /**
     * Null means no project is chosen; clearData resets it to null and only the picker result sets
     * it, while project() returns it unchanged.
     */
    private var selectedProject: String? = null
    /**
     * Created at construction with this activity as its view, so it already exists when the export
     * button calls downloadFile.
     */
    private var presenter = ExportStatsPresenter(this)
    /**
     * Period code returned by dateRange(); it is always one of the STATS_ constants and starts as
     * today.
     */
    private var selectedPeriod = STATS_TODAY
    /**
     * Index into export_to_file_date_period that the dialog shows as checked; every place that
     * changes it also sets selectedPeriod, so the two stay paired.
     */
    private var selectedPeriodPosition = 0
    override val isHomeAsUpEnabled = true

    companion object {
        private const val LOG = "ExportStatsToFile"
        /**
         * Request code for SelectProjectActivity; onActivityResult acts only when this code comes
         * back together with RESULT_OK.
         */
        private const val PROJECT_RESULT_CODE = 0

        /**
         * Codes handed out through dateRange(); showDialogSelectedDate maps array positions 0 to 7
         * onto them in declaration order, so the array order and that mapping must match.
         */
        const val STATS_TODAY = "t"
        const val STATS_YESTERDAY = "ld"
        const val STATS_THIS_WEEK = "w"
        const val STATS_LAST_WEEK = "lw"
        const val STATS_THIS_MONTH = "m"
        const val STATS_LAST_MONTH = "lm"
        const val STATS_THIS_YEAR ="y"
        const val STATS_ALL ="*"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ExportStatsToFileActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }

    override fun createViewBinding(inflater: LayoutInflater): ActivityExportStatsToFileBinding {
        return ActivityExportStatsToFileBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.export_to_file_title)

        initClickListener()
        // Runs after the click listeners are set, so the project field shows the no-selection text
        // and the date field shows the first array entry instead of starting blank.
        clearData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Resets project and period only; the file type radio choice is kept.
            R.id.action_clear_filter -> {
                clearData()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_filter, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Left empty because the export does not wait on any permission grant here.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // After a "don't ask again" denial, only system settings can grant the permission, so the
        // settings dialog is offered; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Forwarding the result lets EasyPermissions route it to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // A cancelled picker, or any other request code, leaves the previous project selection
            // as it was.
            requestCode == PROJECT_RESULT_CODE && resultCode == Activity.RESULT_OK -> {
                // The label falls back to the no-selection text when no name is returned, yet
                // selectedProject still takes whatever identifier arrives, null included.
                binding.inputLayoutProject.editText?.setText(
                        data?.getStringExtra("bundle_project_name")
                                ?: string(R.string.issue_create_no_select))
                selectedProject = data?.getStringExtra("bundle_project_identifier")
            }
        }
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    override fun project(): String? {
        return selectedProject
    }

    override fun dateRange(): String {
        return selectedPeriod
    }

    override fun outputFormat(): FileExtension {
        // Any checked id other than rb_csv, including -1 when nothing is checked, yields PDF.
        return when (binding.rgFileType.checkedRadioButtonId) {
            R.id.rb_csv -> FileExtension.CSV
            R.id.rb_pdf -> FileExtension.PDF
            else -> FileExtension.PDF
        }
    }

    override fun openResultStats(file: File) {
        showDialogSuccessCreated(file)
    }

    private fun showDialogSelectedDate() {
        val dates = resources.getStringArray(R.array.export_to_file_date_period)

        val builder = AlertDialog.Builder(this)
        // The stored position pre-checks the last choice; a tap updates the field text, the index
        // and the code, then closes the dialog at once, so no confirm button is needed.
        builder.setSingleChoiceItems(dates, selectedPeriodPosition) { dialog, which ->
            selectedPeriodPosition = which
            binding.inputDate.setText(dates[which])
            // For example, which = 3 gives "lw", STATS_LAST_WEEK; an index above 7 would change
            // the text and position but keep the old code.
            when(which){
                0-> selectedPeriod = STATS_TODAY
                1-> selectedPeriod = STATS_YESTERDAY
                2-> selectedPeriod = STATS_THIS_WEEK
                3-> selectedPeriod = STATS_LAST_WEEK
                4-> selectedPeriod = STATS_THIS_MONTH
                5-> selectedPeriod = STATS_LAST_MONTH
                6-> selectedPeriod = STATS_THIS_YEAR
                7-> selectedPeriod = STATS_ALL
            }
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    private fun showDialogSuccessCreated(file: File) {
        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.export_to_file_success)
        // Item 0 opens the file and item 1 shares it; either tap also closes the dialog.
        builder.setItems(R.array.export_to_file_success_dialog) { dialog, which ->
            when(which){
                0-> FileUtils.openFile(this, file)
                1-> FileUtils.shareFile(this, file)
            }
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Resets to the fresh-screen state: no project, period index 0 with code STATS_TODAY, and the
     * first array entry as the date text.
     */
    private fun clearData(){
        binding.inputLayoutProject.editText?.setText(R.string.issue_create_no_select)
        selectedProject = null

        selectedPeriodPosition = 0
        selectedPeriod = STATS_TODAY
        val dates = resources.getStringArray(R.array.export_to_file_date_period)
        binding.inputDate.setText(dates[0])
    }


    private fun initClickListener() {
        binding.inputDate.setOnClickListener { showDialogSelectedDate() }

        binding.inputProject.setOnClickListener {
            // The chosen project returns in onActivityResult under PROJECT_RESULT_CODE.
            startActivityForResult(SelectProjectActivity.createIntent(this), PROJECT_RESULT_CODE)
        }

        // The files go to the app's own folders, which need no storage permission.
        binding.btnExport.setOnClickListener { presenter.downloadFile() }
    }
}
