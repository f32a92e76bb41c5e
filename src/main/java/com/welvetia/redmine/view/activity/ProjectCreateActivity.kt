/*
 * Screen for creating a project: it collects the form fields and leaves the work to
 * ProjectCreatePresenter, which calls back through the IProjectCreate methods to read the inputs,
 * report an invalid name or identifier, show the loading dialog and report success. Typing a name
 * rewrites the identifier field, the parent project is picked in SelectProjectActivity and kept in
 * parentId, and trackers are chosen in a dialog whose result goes back to the presenter. The
 * presenter is started last in setUI, after the listeners are in place, and stopped in onDestroy
 * before the base class tears down.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityEditProjectBinding
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ProjectCreatePresenter
import com.welvetia.redmine.view.dialog.SelectTrackerDialog
import java.util.Locale

class ProjectCreateActivity : BaseActivity<ActivityEditProjectBinding>(), ProjectCreatePresenter.IProjectCreate {
    
    override val isHomeAsUpEnabled = true
    
    /**
     * Holds this activity as its view; onDestroy calls onStop on it before the activity goes away.
     */
    private val presenter = ProjectCreatePresenter(this)
    
    /**
     * Id of the chosen parent project; null until a project is picked, and set back to null when
     * the picker returns without an id.
     */
    private var parentId: String? = null
    
    override fun createViewBinding(inflater: LayoutInflater): ActivityEditProjectBinding {
        return ActivityEditProjectBinding.inflate(inflater)
    }
    
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.project_create_title)
        initGenerateIdentifier()
        initListener()
        presenter.onCreate(savedInstanceState)
    }
    
    private fun initListener() = with(binding.layout){
        // The inherit-members box is hidden here, so the user cannot change what inheritMembers()
        // reports.
        checkInheritMembers.gone(true)
        btnProjectCreate.setText(R.string.project_create_button)
        btnProjectCreate.setOnClickListener { presenter.createProject() }
        inputTrackers.setOnClickListener { presenter.clickSelectTrackers() }
        inputSubproject.setOnClickListener {
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(SelectProjectActivity.createIntent(this@ProjectCreateActivity), 0)
        }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 0 && resultCode == RESULT_OK){
            parentId = data?.getStringExtra("bundle_project_id")
            val projectName = data?.getStringExtra("bundle_project_name")
            // A result without a name shows the "no selection" text instead.
            binding.layout.inputSubproject.setText(projectName ?: string(R.string.issue_create_no_select))
        }
    }
    
    override fun showLoading() {
        mLoaderDialog.show()
    }
    
    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }
    
    override fun showSuccessProjectCreated() {
        toast(R.string.project_success_created)
        // An OK result with an empty Intent tells a caller that used startActivityForResult that a
        // project was added.
        setResult(RESULT_OK, Intent())
        finish()
    }
    
    override fun id(): String? {
        // createIntent puts no extras, so this is null when the screen is opened through start or
        // createIntent.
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
    
    override fun showSelectedTrackers(trackers: String) {
        binding.layout.inputTrackers.setText(trackers)
    }
    
    override fun showTrackersDialog(trackers: List<Tracker>) {
        SelectTrackerDialog(this, null, true,
                R.string.issue_create_select_tracker,
                trackers) {
            // The trackers picked in the dialog go back to the presenter rather than being kept
            // here.
            presenter.onSelectedTrackers(it)
        }.show()
    }
    
    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }
    
    // Derives the identifier from the name: lower case, other characters replaced by '-'
    private fun initGenerateIdentifier(){
        // Runs on every change of the name, so a manual edit of the identifier is overwritten by
        // the next change to the name; for example "My App" becomes "my-app", while "A  B" becomes
        // "a--b" and then "ab", because each "--" pair is removed.
        binding.layout.inputName.onChange {
            val value = it.lowercase(Locale.getDefault())
                    .replace("[^a-z0-9]".toRegex(), "-")
                    .replace("--","")
            binding.layout.inputIdentifier.setText(value)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context){
            // Starts the screen without a result, unlike the createIntent path used with
            // startActivityForResult.
            context.startActivity(createIntent(context))
        }
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ProjectCreateActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }
}
