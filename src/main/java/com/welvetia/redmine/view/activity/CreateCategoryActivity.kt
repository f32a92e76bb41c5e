/*
 * Form for creating or editing an issue category in a project, with an optional assignee. The
 * presenter reads the intent extras and form text through the ICreateCategory getters. It picks a
 * mode through showModeEdit or showModeCreate, and each mode points the single button at the
 * matching presenter action. Choosing an assignee opens SelectUserActivity for a result, and the
 * returned id and name are kept in assignToId and shown in the field. A successful save ends with
 * RESULT_OK and an empty intent.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityIssueCreateCategoryBinding
import com.welvetia.redmine.presenter.CreateIssueCategoryPresenter

class CreateCategoryActivity :
    BaseActivity<ActivityIssueCreateCategoryBinding>(),
    CreateIssueCategoryPresenter.ICreateCategory {

    private val presenter = CreateIssueCategoryPresenter(this)
    /**
     * The value starts from the intent's assignee id in initAssignTo and is replaced whenever the
     * user picks someone else. assignToId() hands this field, not the extra, to the presenter.
     */
    private var assignToId: String? = null

    override fun createViewBinding(inflater: LayoutInflater): ActivityIssueCreateCategoryBinding {
        return ActivityIssueCreateCategoryBinding.inflate(inflater)
    }

    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        // initAssignTo runs after presenter.onCreate, so the assignee id from the intent is only
        // available through assignToId() once setUI has finished.
        presenter.onCreate(savedInstanceState)
        initAssignTo()
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    override fun showSuccessCreated() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun categoryId(): String? = intent.getStringExtra("bundle_category_id")

    override fun category(): String? = intent?.getStringExtra("bundle_category")

    override fun projectId(): String? = intent.getStringExtra("bundle_project_id")

    override fun assignToId(): String? = assignToId

    override fun assignToName(): String? = intent?.getStringExtra("bundle_assign_to")

    override fun categoryName(): String = binding.layout.inputCategory.text.toString()

    override fun showInvalidCategoryName() {
        binding.layout.inputCategory.error = getString(R.string.error_invalid_value)
    }

    /**
     * Edit mode fills both fields from the given values and routes the button to editCategory.
     * assignTo here is the display name, while the id stays in assignToId.
     */
    override fun showModeEdit(id: String, category: String?, assignTo: String?) {
        setPageTitle(R.string.issue_detail_edit)

        binding.layout.inputAssignTo.setText(assignTo)
        binding.layout.inputCategory.setText(category)

        binding.layout.btnCreate.setOnClickListener { presenter.editCategory() }
    }

    /**
     * Create mode leaves the fields empty and routes the same button to createCategory.
     */
    override fun showModeCreate() {
        setPageTitle(R.string.issue_new_category)
        binding.layout.btnCreate.setOnClickListener { presenter.createCategory() }
    }

    /**
     * Stopping the presenter only in onDestroy keeps it active while the user picker covers this
     * screen.
     */
    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the assignee request code with RESULT_OK is handled, so a cancelled picker leaves
        // the current assignee unchanged.
        if (requestCode == ISSUE_ASSIGN_TO_CODE && resultCode == Activity.RESULT_OK) {
            val id = data?.getStringArrayExtra("bundle_ids")
            val name = data?.getStringArrayExtra("bundle_names")
            // The picker returns parallel arrays of ids and names. Only the first entry of each is
            // used, so a multi-selection keeps just the first person.
            assignToId = id?.firstOrNull()
            binding.layout.inputAssignTo.setText(name?.firstOrNull())
        }
    }

    private fun initAssignTo() {
        assignToId = intent.getStringExtra("bundle_assign_to_id")
        binding.layout.inputAssignTo.setOnClickListener {
            // The picker is limited to this form's project id.
            startActivityForResult(SelectUserActivity.createIntent(this, projectId()), ISSUE_ASSIGN_TO_CODE)
        }
    }

    companion object {

        /**
         * This request code is matched in onActivityResult to recognise the assignee picker's
         * reply.
         */
        private const val ISSUE_ASSIGN_TO_CODE = 1

        @JvmStatic
        fun createIntent(
            context: Context,
            projectId: String?,
            category: String? = null,
            categoryId: String? = null,
            assignTo: String? = null,
            assignToId: String? = null
        ): Intent {
            // These keys are the ones the getters above read back, and any omitted argument is
            // stored as a null extra.
            val intent = Intent(context, CreateCategoryActivity::class.java)
            intent.putExtra("bundle_project_id", projectId)
            intent.putExtra("bundle_category", category)
            intent.putExtra("bundle_category_id", categoryId)
            intent.putExtra("bundle_assign_to", assignTo)
            intent.putExtra("bundle_assign_to_id", assignToId)
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(
            context: Context,
            projectId: String?,
            category: String?,
            categoryId: String?,
            assignTo: String?,
            assignToId: String?
        ) {
            context.startActivity(createIntent(context, projectId, category, categoryId, assignTo, assignToId))
        }
    }
}
