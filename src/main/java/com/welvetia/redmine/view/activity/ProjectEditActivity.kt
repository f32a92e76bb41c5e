/*
 * Screen for editing an existing project whose id arrives as the "bundle_project_id" extra;
 * ProjectEditPresenter loads it and calls back through IProjectEdit to fill the form, supply the
 * tracker list and report validation, loading and success. Trackers are chosen in a local
 * AlertDialog: selectedItems holds a checked flag for each entry of trackerList, and trackerIds is
 * rebuilt from those flags only when OK is pressed. showProjectDetail and showTrackers may arrive
 * in either order, so each one marks the project's trackers using whatever the other has already
 * stored.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityEditProjectBinding
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ProjectEditPresenter
import java.util.ArrayList
import java.util.HashMap

class ProjectEditActivity : BaseActivity<ActivityEditProjectBinding>(), ProjectEditPresenter.IProjectEdit {
    
    override val isHomeAsUpEnabled = true
    
    private val presenter = ProjectEditPresenter(this)
    
    /**
     * Only set from the picker; the parent loaded in showProjectDetail is shown by name but not
     * stored here, so parentId() is null until the user picks one.
     */
    private var parentId: String? = null

    /** The project's own trackers, to check them in the dialog whichever answer comes first. */
    private var projectTrackers: List<Tracker>? = null
    
    /**
     * Assigned only in showTrackers, and read only when trackerList is non-empty, which also
     * happens only after showTrackers has run.
     */
    private lateinit var selectedItems: BooleanArray
    private var trackerList: List<Tracker> = ArrayList()
    /**
     * Returned by trackerIds(); it stays empty until OK is pressed in the tracker dialog, so
     * saving without opening the dialog passes an empty list.
     */
    private var trackerIds: ArrayList<String> = ArrayList()
    
    /**
     * Set when the dialog is requested and cleared on OK; saved under SHOW_TRACKER_DIALOG.
     */
    private var isShowTrackerDialog = false

    override fun createViewBinding(inflater: LayoutInflater): ActivityEditProjectBinding {
        return ActivityEditProjectBinding.inflate(inflater)
    }
    
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.project_edit_title)
        initListener()
        presenter.onCreate(savedInstanceState)
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(SHOW_TRACKER_DIALOG, isShowTrackerDialog)
        // The dialog flag is written first, then the presenter adds its own state to the same
        // bundle.
        presenter.onSaveInstanceState(outState)
    }
    
    private fun initListener() = with(binding.layout){
        checkInheritMembers.gone(true)
        btnProjectCreate.setText(R.string.issue_edit_task_update)
        btnProjectCreate.setOnClickListener { presenter.editProject() }
        inputTrackers.setOnClickListener { showTrackerDialog() }
        inputSubproject.setOnClickListener {
            startActivityForResult(SelectProjectActivity.createIntent(this@ProjectEditActivity), 0)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 0 && resultCode == RESULT_OK){
            val projectId = data?.getStringExtra("bundle_project_id")
            val projectName = data?.getStringExtra("bundle_project_name")
            // A result without an id keeps the previous parent and its shown name.
            if(projectId != null){
                parentId = projectId
                binding.layout.inputLayoutSubproject.editText?.setText(projectName)
            }
        }
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }
    
    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }
    
    override fun showProjectDetail(project: Project) = with(binding.layout){
        inputName.setText(project.name)
        // The identifier is shown but cannot be edited, so identifier() returns the loaded value.
        inputIdentifier.isEnabled = false
        inputIdentifier.setText(project.identifier)
        inputDescription.setText(project.description ?: "")
        inputHomePage.setText(project.homepage ?: "")
        // A null public flag leaves the box unchecked.
        checkIsPublic.isChecked = project.isPublic ?: false
        inputSubproject.setText(project.parent?.name ?: "")
        
        if(project.trackers != null){
            // Kept so that a later showTrackers can check these trackers.
            projectTrackers = project.trackers
            val selectedTrackers = HashMap<String, Boolean>()
            val sb = StringBuilder()
            // Builds the field text from every project tracker, with each name followed by ", ",
            // and records each tracker's id as a string key.
            for(i in project.trackers!!){
                val id = i.id
                sb.append(i.name)
                sb.append(", ")
                selectedTrackers[id.toString()] = true
            }
            inputLayoutTrackers.editText?.setText(sb.toString())
            // When showTrackers has not run yet, trackerList is empty and nothing is marked; for
            // example, project trackers with ids 1 and 3 against trackerList ids [1, 2, 3] set
            // selectedItems to [true, false, true].
            trackerList.forEachIndexed { index, tracker ->
                if(selectedTrackers.containsKey(tracker.idTracker.toString())){
                    selectedItems[index] = true
                }
            }
        }
    }
    
    override fun showSuccessProjectEdited() {
        Utils.showToast(this, R.string.project_success_edited)
        setResult(RESULT_OK, Intent())
        finish()
    }
    
    override fun showTrackers(trackers: List<Tracker>) {
        // An array of the same size as the list, so an index in one is the same entry in the
        // other; the project's trackers are checked when the project came first.
        selectedItems = BooleanArray(trackers.size) { i -> projectTrackers?.any { it.id == trackers[i].idTracker } == true }
        // Must stay the same list that selectedItems was sized from, because the dialog and the OK
        // handler index both with the same position.
        trackerList = trackers
    }
    
    override fun id(): String? {
        return intent.getStringExtra("bundle_project_id")
    }
    
    override fun name(): String {
        return binding.layout.inputName.text.toString()
    }
    
    override fun identifier(): String {
        return binding.layout.inputIdentifier.text.toString()
    }
    
    override fun showInvalidIdentifier() {
        toast(R.string.project_invalid_identifier)
    }
    
    override fun showInvalidName() {
        toast(R.string.project_invalid_name)
    }
    
    override fun description(): String {
        return binding.layout.inputDescription.text.toString()
    }
    
    override fun homepage(): String {
        return binding.layout.inputHomePage.text.toString()
    }
    
    override fun isPublic(): Boolean {
        return binding.layout.checkIsPublic.isChecked
    }
    
    override fun parentId(): String? {
        return parentId
    }
    
    override fun inheritMembers(): Boolean {
        return binding.layout.checkInheritMembers.isChecked
    }
    
    override fun trackerIds(): ArrayList<String> {
        // Returns the live list that the OK handler replaces, not a copy.
        return trackerIds
    }
    
    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }
    
    private fun showTrackerDialog() {
        isShowTrackerDialog = true
        // When the tracker list has not arrived yet, no dialog opens, but the flag stays set.
        if(trackerList.isEmpty()) return
        val trackersArray = Array<CharSequence?>(trackerList.size){
            trackerList[it].name
        }

        val dialogBuilder = AlertDialog.Builder(this)
        // The dialog writes the checked states straight into selectedItems
        dialogBuilder.setMultiChoiceItems(trackersArray, selectedItems) { _, _, _ -> }
        dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            trackerIds = ArrayList()
            val sb = StringBuilder()
            isShowTrackerDialog = false
            for(i in selectedItems.indices){
                if(selectedItems[i]){
                    val tracker = trackerList[i]
                    trackerIds.add(tracker.idTracker.toString())
                    sb.append(tracker.name)
                    sb.append(", ")
                }
            }
            binding.layout.inputLayoutTrackers.editText?.setText(sb.toString())
            dialog.dismiss()
        }
        dialogBuilder.setTitle(R.string.issue_create_select_tracker)
        val dialog = dialogBuilder.create()
        dialog.show()
    }

    companion object {
        private const val SHOW_TRACKER_DIALOG = "show_tracker_dialog"

        @JvmStatic
        fun start(context: Context, id: String?){
            context.startActivity(createIntent(context, id))
        }
        @JvmStatic
        fun start(context: Context, id: Int?){
            // Converts the number to a string and uses the String overload.
            start(context, id.toString())
        }
        @JvmStatic
        fun createIntent(context: Context, id: String?): Intent {
            return Intent(context, ProjectEditActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                // The same extra is read back by id() for the presenter.
                putExtra("bundle_project_id", id)
            }
        }
    }
}
