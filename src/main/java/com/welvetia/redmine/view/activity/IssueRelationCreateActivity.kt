/*
 * Builds a relation from the current issue to another issue. The current issue id comes from the
 * "bundle_issue_id" extra. The presenter fills the screen through showRelationsType,
 * showIssueTitle, showSubtitle and visibilityDelayInput, and it receives the user's choices. The
 * relation type comes from a single-select dialog, and the target issue comes from a separate
 * picker started through SelectIssueContract. Both the menu's done action and the save button call
 * presenter.create. On success the activity returns RESULT_OK with the same issue id and closes.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityIssueRelationEditBinding
import com.welvetia.redmine.other.contract.SelectIssueContract
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.presenter.IssueRelationEditPresenter
import com.welvetia.redmine.view.dialog.SelectItemsDialog
import kotlin.jvm.JvmStatic

class IssueRelationCreateActivity : BaseActivity<ActivityIssueRelationEditBinding>(),
    IssueRelationEditPresenter.IRelationEdit {

    /**
     * Only assigned in showRelationsType, so the presenter must call that before the relation
     * field is clicked.
     */
    private lateinit var relationSelectDialog: SelectItemsDialog
    private val presenter = IssueRelationEditPresenter(this)
    /**
     * Registered as a field initializer, because AndroidX requires result launchers to exist
     * before the activity is started; the picked issue goes straight to the presenter.
     */
    private val selectIssueContract = registerForActivityResult(SelectIssueContract()) {
        presenter.onSelectedIssue(it)
    }

    override val isHomeAsUpEnabled: Boolean
        get() = true

    override fun createViewBinding(inflater: LayoutInflater) =
        ActivityIssueRelationEditBinding.inflate(inflater)

    override fun showLoading() {}
    override fun hideLoading() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached before presenter.onCreate, so the views are wired before the
        // presenter fills them.
        initListener()
        setPageTitle(R.string.issue_relation_activity_title)
        presenter.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_create_relation, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Calls onBackPressed and then falls through to super, like every other item.
            android.R.id.home -> onBackPressed()
            R.id.action_done -> presenter.create()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun issueId(): String? = intent?.getStringExtra("bundle_issue_id")

    /**
     * Returned as raw text; any parsing is left to the presenter.
     */
    override fun delay(): String = binding.layout.inputDelay.text.toString()

    override fun showSubtitle(text: String) {
        supportActionBar?.subtitle = text
    }

    override fun showIssueTitle(issue: String) {
        binding.layout.inputLayoutIssue.editText?.setText(issue)
    }

    override fun showRelationsType(list: List<String>) {
        // Rebuilt each time the presenter sends types; single-select mode, so only the first
        // confirmed item is passed on.
        relationSelectDialog = SelectItemsDialog(
            context = this,
            items = list,
            selectedItems = arrayListOf(),
            isMultiChoice = false,
            title = getString(R.string.issue_relation_choose_relation),
            onConfirm = { presenter.onSelectRelationType(it.first()) }
        )
    }

    override fun showSelectedRelation(type: String) {
        binding.layout.inputLayoutRelation.editText?.setText(type)
    }

    override fun showChoiceIssuePage(projectId: String) {
        // The picker receives a project id, which presumably limits the issues it offers.
        selectIssueContract.launch(projectId)
    }

    override fun visibilityDelayInput(isVisible: Boolean) {
        // The delay input's visibility is set by the presenter rather than by this activity.
        binding.layout.inputLayoutDelay.gone(isVisible.not())
    }

    override fun showSuccessCreated() {
        val intent = Intent()
        // The caller gets back the issue it passed in, so it can tell which issue's relations
        // changed.
        intent.putExtra("bundle_issue_id", issueId())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initListener() {
        binding.layout.apply {
            inputRelation.setOnClickListener { relationSelectDialog.show() }
            inputIssue.setOnClickListener { presenter.onClickSelectIssue() }
            btnSave.setOnClickListener { presenter.create() }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, issueId: String?) {
            context.startActivity(createIntent(context, issueId))
        }

        @JvmStatic
        fun createIntent(context: Context, issueId: String?): Intent {
            val intent = Intent(context, IssueRelationCreateActivity::class.java)
            intent.putExtra("bundle_issue_id", issueId)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
