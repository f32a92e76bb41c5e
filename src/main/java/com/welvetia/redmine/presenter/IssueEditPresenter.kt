/*
 * Presenter for the screen that creates an issue, edits one, or creates a sub-issue under a
 * parent. On start it resolves a project, loads that project's issue form from the API, and
 * rebuilds a list of IssueField rows from the form plus whatever the user has picked or typed so
 * far. User choices go into three maps keyed by field id, which survive every form reload.
 * editIssue flattens those maps and the fixed fields into a multipart form and sends it as an edit
 * or a create. A tracker, status or priority choice triggers a fresh form fetch, because the form
 * is requested with the current selections.
 */
package com.welvetia.redmine.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.DigitsKeyListener
import android.util.Log

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.ProjectManager
import com.welvetia.redmine.domain.dto.DataEntity
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.custom_fields.FieldFormat
import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.dto.issues.fields.IssueForm
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.mapper.SprintsMapper
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.other.Text
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.other.extensions.orTrue
import com.welvetia.redmine.other.extensions.orZero
import com.welvetia.redmine.other.extensions.print
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toCalendar
import com.welvetia.redmine.other.extensions.toFormatted
import com.welvetia.redmine.view.BaseView

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every network call is subscribed here and registered through addSubscription, and results are
 * pushed back through the view interface.
 */
class IssueEditPresenter(private val view: IIssueEdit) : BasePresenter() {

    /**
     * Starts from the view or the last-used project and is replaced when the user picks another
     * project; a null or empty value blocks form loading, the member/watcher/category pickers and
     * saving.
     */
    private var projectId: String? = null

    private var assignToId: String? = null
    /**
     * Empty by default so the watcher loop in editIssue adds nothing; it is filled from the
     * existing issue or from the watcher picker.
     */
    private var watchersIds = emptyArray<String>()
    private var categoryId: String? = null

    /**
     * Set back to true after a project change so the next form response repopulates the screen
     * from the issue; cleared after the first populate, so later reloads triggered by selections
     * keep the user's edits.
     */
    private var isNeedReloadData: Boolean = true
    /**
     * Makes showLayoutWithAnimation run only on the first successful form load.
     */
    private var isFirstLoading: Boolean = true

    private var issue: Issue? = null
    private var issueForm: IssueForm? = null
    /**
     * Filled asynchronously by getSprints; the sprint select row exists only while this list is
     * non-empty.
     */
    private var sprintList: List<PossibleValue> = arrayListOf()

    /**
     * The rows currently shown; getFieldsParams uses it to turn saved entries into request keys,
     * so a saved value whose field is not in this list is not sent.
     */
    private var fieldList: List<IssueField> = arrayListOf()

    /**
     * Keys are field ids: built-in fields use -1 tracker, -2 status, -3 priority, -4 start date,
     * -5 due date, -6 estimated hours, -7 version and -8 sprint, and custom fields use their own
     * ids. Dates are stored as yyyy-MM-dd.
     */
    private val savedInputMap = hashMapOf<Long, String?>()
    private val savedDateMap = hashMapOf<Long, String?>()
    private val savedSelectedMap = hashMapOf<Long, List<DataEntity>>()

    /**
     * Attachment fields by id: the path of the file picked here (null once the user removed the
     * field's file), uploaded by the view after an edit is saved; and the attachment each field
     * has on the server.
     */
    private val savedFileMap = hashMapOf<Long, String?>()
    private val attachmentMap = hashMapOf<Long, Attachment?>()
    private var fileField: IssueField.File? = null

    companion object {
        private const val TAG = "IssueEditPresenter"

        // The click handlers below pass the same numbers as literals, and onActivityResult
        // dispatches on them.
        const val PROJECT_RESULT_CODE = 0
        const val ASSIGN_TO_RESULT_CODE = 1
        const val WATCHERS_RESULT_CODE = 3
        const val CATEGORY_RESULT_CODE = 4
        const val CF_ATTACHMENT_RESULT_CODE = 7
   }

    /**
     * Contract the Activity or Fragment implements; the getters supply the current form text and
     * mode flags, and the openPage methods start pickers whose results come back through
     * onActivityResult.
     */
    interface IIssueEdit : BaseView {
        fun projectId(): String?
        fun projectName(): String?
        fun issueId(): String?

        fun isParent(): Boolean

        fun subject(): String?
        fun description(): String?

        fun showEnableProject(isEnable: Boolean = true)
        fun showProject(name: String)
        fun errorSelectedProject()

        fun doneRatio(): String?
        fun showAssignTo(name: String)
        fun showWatchers(text: String)
        fun showTitle(text: String)
        fun showButtonTitle(text: Int)
        fun showSubTitle(text: String)

        fun showCategory(name: String)

        fun showFields(list: List<IssueField>)

        fun showDatePicker(field: IssueField.Date, year: Int, month: Int, day: Int)

        fun showSelectValueDialog(
            field: IssueField.Select,
            isMultiChoice: Boolean,
            values: List<DataEntity>
        )
        fun showFilePicker(item: IssueField.File)

        fun showIssueDetail(issue: Issue)

        fun openPageSelectProject(resultCode: Int)
        fun openPageSelectDeal(resultCode: Int)
        fun openPageSelectVersion(resultCode: Int, projectId: String)
        fun openPageSelectCompany(resultCode: Int)
        fun openPageSelectContact(resultCode: Int)
        fun openPageSelectFile(resultCode: Int)
        fun openPageSelectMember(resultCode: Int, projectId: String)
        fun openPageSelectWatchers(resultCode: Int, issueId: String?, projectId: String?, ids: Array<String>)
        fun openPageSelectCategory(resultCode: Int, projectId: String)

        fun showSuccessTaskCreated(id: String)
        fun showSuccessTaskEdited()

        fun showLoading()
        fun hideLoading()
        fun showLayoutWithAnimation()

        @Throws(IOException::class, ClassNotFoundException::class)
        fun uploadFileFromCustomField(map: Map<String, String>)
    }

    /**
     * The title depends only on the view's mode; the project lookup chains into the first form
     * fetch, and sprints load in parallel with it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        checkAndShowTitle()
        checkAndFetchProject()
        getSprints()
    }

    /**
     * Only hides the spinner; nothing is reloaded.
     */
    fun onRefresh() {
        view.hideLoading()
    }

    /**
     * Loads the form for the current project and selections, then redraws the rows; it is also
     * called after every list selection, so it runs many times per screen.
     */
    private fun fetchIssueFields() {
        if (projectId.isNullOrEmpty()) {
            view.hideLoading()
            this.logE("Project id is null or empty")
            return
        }
        val mapParams = hashMapOf<String, String>()
        // The chosen tracker, status and priority are sent as query parameters so the returned
        // form (allowed statuses, custom fields) matches them.
        savedSelectedMap[-1L]?.firstOrNull()?.let { mapParams["tracker_id"] = it.id() }
        savedSelectedMap[-2L]?.firstOrNull()?.let { mapParams["status_id"] = it.id() }
        savedSelectedMap[-3L]?.firstOrNull()?.let { mapParams["priority_id"] = it.id() }
        view.showLoading()
        val subscription = api.getIssueFields(projectId ?: "", view.issueId(), mapParams)
            .subscribe({ attr ->
                issueForm = attr?.formAttributes
                issue = issueForm?.issue
                issueForm?.let {
                    val issueItem = it.issue
                    // The issue's own values are copied into the maps only once per project; later
                    // calls reuse whatever the user has changed.
                    if (issueItem != null && isNeedReloadData) {
                        isNeedReloadData = false
                        showIssueInitData()
                        // Dates arrive as yyyy-MM-dd and are stored as they are; makeAdapterFields
                        // reformats them to dd.MM.yyyy only for display.
                        savedDateMap[-4L] = issueItem.startDate
                        savedDateMap[-5L] = issueItem.dueDate
                        issueItem.tracker?.let { putSelectedValue(-1L, Pair(it.idTracker.toString(), it.name ?: "")) }
                        issueItem.status?.let { putSelectedValue(-2L, Pair(it.idStatus.toString(), it.name ?: "")) }
                        issueItem.priority?.let { putSelectedValue(-3L, Pair(it.idPriority.toString(), it.name ?: "")) }
                        issueItem.version?.let { putSelectedValue(-7L, Pair(it.id.toString(), it.name ?: "")) }
                        // The form response does not carry the sprint, so it is loaded separately
                        // from the issue detail.
                        fetchIssueDetail()
                    }
                }
                if (isFirstLoading) {
                    isFirstLoading = false
                    view.showLayoutWithAnimation()
                }
                // Redraws after every response, even when nothing was copied, so rows follow the
                // form the server returned for the new selections.
                refreshFieldAdapter()
                view.hideLoading()
            }, {
                ErrorRouteHelper.route(view, it)
                view.hideLoading()
            })
        addSubscription(subscription)
    }

    /**
     * Only fills the sprint selection (-8) and redraws; errors are ignored and the sprint row
     * simply shows no selection.
     */
    private fun fetchIssueDetail() {
        if (!view.issueId().isNullOrEmpty()) {
            val subscription = api.getIssueDetail(view.issueId())
                .subscribe({
                    it?.issue?.easySprint?.let {
                            sprint -> putSelectedValue(-8L, Pair(sprint.id.toString(), sprint.name ?: ""))
                    }
                    refreshFieldAdapter()
                }, {
                })
            addSubscription(subscription)
        }
    }

    /**
     * Cancelled pickers (any result other than RESULT_OK) change nothing.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) { return }
        when (requestCode) {
            // A new project invalidates the assignee and every saved selection, because trackers,
            // statuses and custom-field options belong to the project; the reload flag makes the
            // next form response repopulate from the issue.
            PROJECT_RESULT_CODE -> {
                projectId = data?.getStringExtra("bundle_project_id")
                if (projectId != null) {
                    assignToId = null
                    view.showAssignTo(string(R.string.issue_create_no_select))
                    categoryId = null
                    view.showCategory(string(R.string.issue_create_no_select))
                }
                val name = data?.getStringExtra("bundle_project_name")
                view.showProject(name ?: string(R.string.issue_create_no_select))
                this@IssueEditPresenter.logI("Selected project: $name")
                isNeedReloadData = true
                savedSelectedMap.clear()
                fetchIssueFields()
            }
            ASSIGN_TO_RESULT_CODE -> {
                // The member picker returns arrays; only the first id and name are used, since an
                // issue has one assignee.
                assignToId = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
                val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull()
                view.showAssignTo(name ?: string(R.string.issue_create_no_select))
                this@IssueEditPresenter.logI("Selected assign to: $name")
            }
            WATCHERS_RESULT_CODE -> {
                val names: Array<String>? = data?.getStringArrayExtra("bundle_names")
                // A missing array clears the watchers, so editIssue then sends none.
                watchersIds = data?.getStringArrayExtra("bundle_ids") ?: arrayOf()
                view.showWatchers(names?.print() ?: string(R.string.issue_create_no_select))
                this@IssueEditPresenter.logI("Selected watchers: ${names.contentToString()}")
            }
            CATEGORY_RESULT_CODE -> {
                val name = data?.getStringExtra("bundle_category")
                categoryId  = data?.getStringExtra("bundle_category_id")
                view.showCategory(name ?: string(R.string.issue_create_no_select))
                this@IssueEditPresenter.logI("Selected category: $name")
            }
            CF_ATTACHMENT_RESULT_CODE -> {
                val path = data?.getStringExtra("bundle_file_path")
                if (!path.isNullOrEmpty()) {
                    fileField?.let { savedFileMap[it.id] = path }
                    refreshFieldAdapter()
                }
            }
        }
    }

    /**
     * Builds the full request and chooses the call: an edit only when an issue id exists and the
     * screen is not in parent mode; otherwise a create, which in parent mode also carries the
     * parent id, making it a sub-issue.
     */
    fun editIssue() {
        val params = mutableListOf<Pair<String, String?>>()
        params.add(Pair("issue[subject]", view.subject() ?: ""))
        // Blank-line paragraph breaks become HTML breaks: "a\n\nb" is sent as "a<br>b", while a
        // single "\n" stays as it is.
        val description = (view.description() ?: "").replace("\n\n", "<br>")
        params.add(Pair("issue[description]", description))
        categoryId?.let { params.add(Pair("issue[category_id]", it)) }
        // A removed file is cleared by an empty value of its field.
        savedFileMap.filterValues { it == null }.keys.forEach { params.add(Pair("issue[custom_field_values][$it]", "")) }
        if (!projectId.isNullOrEmpty()) {
            params.add(Pair("issue[project_id]", projectId))
            if (view.isParent() && !view.issueId().isNullOrEmpty()) {
                params.add(Pair("issue[parent_issue_id]", view.issueId()))
            }
            // When the view has no ratio, "0" is sent.
            view.doneRatio()?.let { params.add(Pair("issue[done_ratio]", it)) } ?: params.add(Pair("issue[done_ratio]", "0"))
            // Assignee precedence: the id picked in this session, else the issue's current
            // assignee id, else the literal "me".
            if (!assignToId.isNullOrEmpty()) {
                params.add(Pair("issue[assigned_to_id]", assignToId))
            } else {
                issue?.assignedTo?.id?.let {
                    params.add(Pair("issue[assigned_to_id]", it.toString()))
                } ?: run {
                    params.add(Pair("issue[assigned_to_id]", "me"))
                }
            }
            // Each watcher becomes a repeated "issue[watcher_user_ids][]" part.
            watchersIds.forEach {
                params.add(Pair("issue[watcher_user_ids][]", it))
            }
            params.addAll(getFieldsParams())
            // Parts are added in list order, so repeated keys for multi-value fields stay
            // together.
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            params.forEach {
                builder.addFormDataPart(it.first, it.second.toString())
            }
            if (!view.issueId().isNullOrBlank() && !view.isParent()) {
                val files = savedFileMap.entries.mapNotNull { (id, path) -> path?.let { id.toString() to it } }.toMap()
                issueEdit(builder.build()) { if (files.isEmpty()) view.showSuccessTaskEdited() else view.uploadFileFromCustomField(files) }
            } else {
                issueCreate(builder.build()) { view.showSuccessTaskCreated(it) }
            }
        } else {
            view.errorSelectedProject()
        }
    }

    /**
     * Turns the three saved maps into (requestKey, value) pairs. Selections send each option's id,
     * so a multi-select with two choices adds two pairs under its "[]" key.
     */
    private fun getFieldsParams(): List<Pair<String, String>> {
        val result = mutableListOf<Pair<String, String>>()
        savedSelectedMap.entries.forEach { (entryId, optionList) ->
            val foundField = fieldList.find { it.id == entryId }
            foundField?.let { field ->
                optionList.forEach {
                    result.add(
                        Pair(
                        field.requestKey,
                            it.id()
                    ))
                }
            }
        }
        // Only text the user has typed is here; a value that was just prefilled from the server or
        // a default and never edited is not sent.
        savedInputMap.entries.forEach { (entryId, text) ->
            val foundField = fieldList.find { it.id == entryId }
            foundField?.let { field ->
                result.add(Pair(field.requestKey, text ?: ""))
            }
        }
        savedDateMap.entries.forEach { (entryId, text) ->
            val foundField = fieldList.find { it.id == entryId }
            foundField?.let { field ->
                result.add(Pair(field.requestKey, text ?: ""))
            }
        }
        // Empty values are dropped, so a cleared input or date is left out of the request.
        return result.filterIndexed { _, pair -> pair.second.isNotEmpty() }
    }

    /**
     * The success callback receives the id from the view, since the edit response is not read.
     */
    private fun issueEdit(params: RequestBody, action: (issueId: String) -> Unit) {
        view.showLoading()
        val subscription = api.getIssueEdit(view.issueId(), params)
            .subscribe({
                action(view.issueId() ?: "")
                view.hideLoading()
            }, {
                Log.i(TAG, "Error")
                view.hideLoading()
                ErrorRouteHelper.route(view, it)
            })
        addSubscription(subscription)
    }

    /**
     * The new issue id from the response goes to the callback, or an empty string if the response
     * carries none.
     */
    private fun issueCreate(params: RequestBody, action: (issueId: String) -> Unit) {
        view.showLoading()
        val subscription = api.getIssueCreate(projectId ?: "", params)
            .subscribe({
                action(it?.issue?.idIssue ?: "")
            }, {
                Log.i(TAG, "Error")
                view.hideLoading()
                ErrorRouteHelper.route(view, it)
            })
        addSubscription(subscription)
    }

    /**
     * The parent-mode check runs last so it overrides the create or edit title.
     */
    private fun checkAndShowTitle() {
        if (!view.issueId().isNullOrBlank()) {
            view.showButtonTitle(R.string.issue_detail_edit)
            view.showTitle("#" + view.issueId())
        } else {
            view.showTitle(string(R.string.issue_create_task))
            view.showButtonTitle(R.string.issue_create_task)
        }
        if (view.isParent()) {
            view.showTitle(string(R.string.issue_create_sub_issue))
            view.showButtonTitle(R.string.issue_create_task)
        }
    }

    /**
     * Runs only when an issue id exists. In parent mode the loaded issue is the parent, so only
     * its subject and project are used.
     */
    private fun showIssueInitData() {
        if (view.issueId().isNullOrEmpty()) { return }
        // The project is locked to the parent's project so the sub-issue is created there.
        if (view.isParent()) {
            view.showSubTitle(issue?.subject ?: "")
            issue?.project?.let {
                projectId = it.id.toString()
                view.showProject(it.name ?: "")
                view.showEnableProject(false)
            }
        } else { // EDIT ISSUE
            // An assignee is shown only when it has an id; otherwise the "no selection" text
            // appears.
            issue?.let { issue ->
                view.showAssignTo(issue.assignedTo?.let { if (it.id != null) it.name ?: "" else null} ?: string(R.string.issue_create_no_select))
                view.showEnableProject(true)
                issue.project?.let {
                    projectId = it.id.toString()
                    view.showProject(it.name!!)
                }
                issue.watchers?.takeIf { it.isNotEmpty() }?.let { watchers ->
                    watchersIds = watchers.map { it.id.toString() }.toTypedArray()
                    view.showWatchers(watchers.map { it.name ?: "" }.print())
                } ?: run { view.showWatchers(string(R.string.issue_create_no_select)) }
                view.showCategory(issue.category?.name ?: string(R.string.issue_create_no_select))
                savedInputMap[-6L] = issue.estimatedHours?.toString()
                view.showIssueDetail(issue)
            }
        }
    }

    /**
     * 0 matches PROJECT_RESULT_CODE.
     */
    fun clickSelectProject() {
        view.openPageSelectProject(0)
    }

    /**
     * Member, watcher and category pickers need a project; without one checkProject shows an error
     * instead.
     */
    fun clickSelectAssignTo() =
        checkProject {
            view.openPageSelectMember(1, projectId!!) }

    fun clickSelectWatchers() = checkProject {
        view.openPageSelectWatchers(3, view.issueId(), projectId, watchersIds)
    }

    fun clickSelectCategory() = checkProject {
        view.openPageSelectCategory(4, projectId ?: "")
    }

    /**
     * Runs the block only when projectId is non-empty.
     */
    private fun checkProject(block: () -> Unit) {
        if(projectId.isNullOrEmpty().not()) {
            block()
        } else {
            view.showError(string(R.string.issue_create_select_project))
            return
        }
    }

    /**
     * Project fallback order: the id passed to the view, then the last used project, then the
     * first project with issue tracking enabled.
     */
    private fun checkAndFetchProject() {
        projectId = view.projectId()
        if (projectId.isNullOrEmpty()) {
            // This id is reloaded through getProjectDetail below, which also supplies the name to
            // display.
            projectId = ProjectManager.lastUsageId()
        }
        // If the lookup below fails, the callback receives null, projectId becomes null, and
        // fetchIssueFields then stops with only the spinner hidden.
        if (projectId.isNullOrEmpty()) {
            getDefaultProject { project ->
                projectId = project?.id?.toString()
                view.showEnableProject(true)
                view.showProject(project?.name ?: string(R.string.issue_create_no_select))
                fetchIssueFields()
            }
        } else {
            // The project is loaded before the form so the id is replaced with the one from the
            // server and the name can be shown.
            val subscription = api.getProjectDetail(projectId)
                .subscribe({
                    Log.i(TAG, "Success")
                    projectId = it?.project?.id.toString()
                    view.showEnableProject(true)
                    view.showProject(it?.project?.name ?: string(R.string.issue_create_no_select))
                    fetchIssueFields()
                }, {
                    Log.i(TAG, "Error")
                    view.hideLoading()
                    ErrorRouteHelper.route(view, it)
                })
            addSubscription(subscription)
        }
    }

    /**
     * Asks only for projects with the issue tracking module and takes the first; on error the
     * callback still runs, with null.
     */
    private fun getDefaultProject(action: (item: Project?) -> Unit) {
        val subscription = api.getProjects(hashMapOf("has_enabled_modules" to "issue_tracking"))
            .subscribe({ action(it.projects?.firstOrNull()) }, {
                action(null)
                view.hideLoading()
                ErrorRouteHelper.route(view, it)
        })
        addSubscription(subscription)
    }

    /**
     * Sprints are only fetched for an existing issue; the result is stored and shows up on the
     * next call to refreshFieldAdapter.
     */
    private fun getSprints() {
        if (view.issueId().isNullOrEmpty()) {
            return
        }
        val subscription = api.getIssueSprints(view.issueId() ?: "")
            .subscribe({ sprints ->
                sprintList = SprintsMapper().map(sprints.sprints ?: emptyList())
            }, {
                sprintList = arrayListOf()
            })
        addSubscription(subscription)
    }

    /**
     * With no form loaded yet the view receives an empty list.
     */
    private fun refreshFieldAdapter() {
        issueForm?.let {
            fieldList = makeAdapterFields(it)
        } ?: run { fieldList = arrayListOf() }
        view.showFields(fieldList)
    }

    /**
     * Row order: tracker, priority, status, version, sprint, start date, due date, estimated
     * hours, then custom fields. Built-in selects are added only when the form offers options.
     */
    private fun makeAdapterFields(forms: IssueForm) = mutableListOf<IssueField>().apply {
        // добавить выпадающие списки для стандартных полей
        forms.availableTrackers?.let {
            if (it.isNotEmpty()) {
                val text = Text.ResourceId(R.string.issue_create_tracker)
                val value = getSelectedValue(-1L)
                val field = IssueField.Select(-1L, text, "issue[tracker_id]", value, it)
                add(field)
            }
        }
        forms.availablePriorities?.let {
            if (it.isNotEmpty()) {
                val text = Text.ResourceId(R.string.issue_create_priority)
                val value = getSelectedValue(-3L)
                val field = IssueField.Select(-3L, text, "issue[priority_id]", value, it)
                add(field)
            }
        }
        forms.availableStatuses?.let {
            if (it.isNotEmpty()) {
                val text = Text.ResourceId(R.string.issue_create_status)
                val value = getSelectedValue(-2L)
                val field = IssueField.Select(-2L, text, "issue[status_id]", value, it)
                add(field)
            }
        }
        forms.availableVersions?.let {
            if (it.isNotEmpty()) {
                val text = Text.ResourceId(R.string.issue_detail_version)
                val value = getSelectedValue(-7L)
                val field = IssueField.Select(-7L, text, "issue[fixed_version_id]", value, it)
                add(field)
            }
        }
        if (sprintList.isNotEmpty()) {
            val text = Text.ResourceId(R.string.issue_detail_sprint)
            val value = getSelectedValue(-8L)
            val field = IssueField.Select(-8L, text, "issue[easy_sprint_id]", value, sprintList)
            add(field)
        }
        // The date rows are always present; they show the saved date reformatted from yyyy-MM-dd
        // to dd.MM.yyyy, or an empty value.
        run {
            val text = Text.ResourceId(R.string.issue_detail_date_start)
            val date = savedDateMap[-4L]?.let {
                it.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy")
            }
            val value = Text.String(date ?: "")
            val field = IssueField.Date(-4L, text, "issue[start_date]", value)
            add(field)
        }
        run {
            val text = Text.ResourceId(R.string.deal_due_date)
            val date = savedDateMap[-5L]?.let {
                it.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy")
            }
            val value = Text.String(date ?: "")
            val field = IssueField.Date(-5L, text, "issue[due_date]", value)
            add(field)
        }
        run {
            val text = Text.ResourceId(R.string.issue_create_estimated_hours)
            val value = savedInputMap[-6L]
            // DigitsKeyListener.getInstance(true, true) allows a sign and a decimal point, so
            // hours such as "1.5" can be typed.
            val listener = DigitsKeyListener.getInstance(true, true)
            val field = IssueField.Input(-6L, text, "issue[estimated_hours]", Text.String(value ?: ""), keyListener = listener)
            add(field)
        }
        // The issue's custom field carries the current value and format, while the entry in
        // customFieldsValues with the same id supplies the options, default and settings.
        forms.issue?.customFields?.forEach { field ->
            val option = forms.customFieldsValues?.firstOrNull { it.id == field.id }
            val settingsField: IssueField? = getIssueFields(field, option)
            settingsField?.let { add(it) }
        }
    }

    /**
     * Text-like and numeric formats become inputs, ENUMERATION and any unlisted format become
     * selects, and ATTACHMENT and DATE have their own rows. A select with no options returns null
     * and is skipped.
     */
    private fun getIssueFields(field: CustomField, optionField: CustomField?): IssueField? {
        return when (field.fieldFormat) {
            FieldFormat.FLOAT, FieldFormat.INTEGER, FieldFormat.AUTOINCREMENT, FieldFormat.AMOUNT,
            FieldFormat.TEXT, FieldFormat.LINK, FieldFormat.STRING, FieldFormat.EMAIL,
            FieldFormat.EASY_PERCENT, FieldFormat.EASY_COMPUTED, FieldFormat.EASY_GOOGLE_MAP_ADDRESS -> {
                getIssueInput(field, optionField)
            }
            FieldFormat.ENUMERATION -> {
                getIssueSelect(field, optionField)
            }
            FieldFormat.ATTACHMENT -> {
                getIssueFile(field, optionField)
            }
            FieldFormat.DATE -> {
                getIssueDate(field, optionField)
            }
            else -> {
                getIssueSelect(field, optionField)
            }
        }
    }

    /**
     * The row shows the field's name and its file: the one picked here, else the attachment the
     * field has on the server, loaded once by the id in its value.
     */
    private fun getIssueFile(field: CustomField, optionField: CustomField?): IssueField.File {
        val id = field.id.orZero().toLong()
        val isLocal = savedFileMap.containsKey(id)
        val attachment = if (isLocal) {
            savedFileMap[id]?.let { File(it) }?.let { Attachment(filename = it.name, filesize = it.length()) }
        } else {
            attachmentMap.getOrElse(id) { fetchAttachment(id, field.value as? String) }
        }
        return IssueField.File(
            id,
            Text.String(field.name ?: ""),
            "issue[custom_field_values][${field.id}]",
            (if (isLocal) savedFileMap[id] else attachment?.contentUrl) ?: "",
            isLocal,
            attachment
        )
    }

    private fun fetchAttachment(fieldId: Long, attachmentId: String?): Attachment? {
        attachmentMap[fieldId] = null
        if (attachmentId.isNullOrEmpty()) return null
        val subscription = api.getAttachment(attachmentId)
            .subscribe({
                attachmentMap[fieldId] = it.attachment
                refreshFieldAdapter()
            }, {
            })
        addSubscription(subscription)
        return null
    }

    /**
     * A saved date wins, then the field's own value; otherwise, if the field's setting defaultIsToday
     * is "1", today's date is shown. That default is only displayed and is not put into
     * savedDateMap, so it is not sent unless the user picks a date.
     */
    private fun getIssueDate(field: CustomField, optionField: CustomField?): IssueField.Date {
        var date = (savedDateMap[field.id.orZero().toLong()] ?: field.value as? String)?.let { it.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy") } ?: ""
        if (date.isEmpty()) {
            val today = optionField?.settings?.defaultIsToday
            if (today == "1") {
                date = Calendar.getInstance().toFormatted("dd.MM.yyyy")
            }
        }
        return IssueField.Date(
            field.id.orZero().toLong(),
            Text.String(field.name ?: ""),
            "issue[custom_field_values][${field.id}]",
            Text.String(date)
        )
    }

    /**
     * Built only when the option entry has possible values; otherwise null.
     */
    private fun getIssueSelect(field: CustomField, optionField: CustomField?): IssueField.Select? {
        val options = optionField?.possibleValues
        if (!options.isNullOrEmpty()) {
            // Multi-choice values may come as a list of strings or as one string joined by ", ":
            // "A, B" becomes [A, B], then only the values present among the possible values are
            // kept. Single-choice uses the raw string, and a missing value falls back to the
            // default value or to nothing.
            val selectedValues = field.value?.let {
                if (field.multiple == true) {
                    val values: ArrayList<String> = arrayListOf()
                    if (field.value is ArrayList<*>) {
                        (field.value as? ArrayList<*>)?.forEach { item ->
                            (item as? String)?.let{ values.add(it) }
                        }
                    } else if (field.value is String) {
                        (field.value as? String)?.split(", ")?.forEach {
                            values.add(it)
                        }
                    }
                    optionField?.possibleValues?.filter { it.value in values }?.map { it.value ?: "" }
                        ?: emptyList()
                } else {
                    // If "Single choice" type
                    listOf((field.value as? String) ?: "")
                }
            } ?: run { if (optionField?.defaultValue != null) listOf(optionField.defaultValue ?: "") else emptyList() }
            // The chosen values are mapped to their labels for display; with no match the result
            // is null, and getSelectedValue falls back to the "no selection" text.
            val selectedLabels = optionField?.possibleValues?.filter { it.value in selectedValues }
                ?.map { it.label ?: "" }.takeIf { !it.isNullOrEmpty() }?.print()
            // Multiple-choice fields send their values as an array
            val nameSuffix = if (field.multiple == true) "[]" else ""
            // A selection the user saved under this id is shown first, ahead of the server value.
            return IssueField.Select(
                field.id.orZero().toLong(),
                Text.String(field.name ?: ""),
                "issue[custom_field_values][${field.id}]$nameSuffix",
                getSelectedValue(field.id.orZero().toLong(), selectedLabels),
                optionField?.possibleValues ?: emptyList(),
                field.multiple == true
            )
        }
        return null
    }

    /**
     * FLOAT and AMOUNT allow a sign and decimals, INTEGER and AUTOINCREMENT a sign only, and other
     * formats get no key listener.
     */
    private fun getIssueInput(field: CustomField, optionField: CustomField?): IssueField.Input {
        val listener = when (field.fieldFormat) {
            FieldFormat.FLOAT, FieldFormat.AMOUNT -> {
                DigitsKeyListener.getInstance(true, true)
            }
            FieldFormat.INTEGER, FieldFormat.AUTOINCREMENT -> {
                DigitsKeyListener.getInstance(true, false)
            }
            else -> {
                null
            }
        }
        // Value precedence: text typed by the user, then the server value if it is a non-empty
        // string, then a non-empty default, else empty.
        val newDataType = savedInputMap[field.id.orZero().toLong()]
        val value = if (!newDataType.isNullOrEmpty()) {
            newDataType
        } else {
            (field.value as? String)?.takeIf {
                it.isNotEmpty()
            } ?: optionField?.defaultValue?.takeIf { it.isNotEmpty() }
        }
        return IssueField.Input(
            field.id.orZero().toLong(),
            Text.String(field.name ?: ""),
            "issue[custom_field_values][${field.id}]",
            text = Text.String(value ?: ""),
            regexp = field.regexp,
            minLength = field.minLength,
            maxLength = field.maxLength,
            editable = if (field.fieldFormat == FieldFormat.EASY_COMPUTED) false else field.editable.orTrue(),
            keyListener = listener)
    }

    /**
     * Stores every change, including empty text, which getFieldsParams later drops.
     */
    fun onInputTextChange(itemId: Long, text: String?) {
        savedInputMap[itemId] = text
    }

    /**
     * Input rows are not handled here; their text arrives through onInputTextChange.
     */
    fun onClickField(item: IssueField) {
        when(item) {
            is IssueField.Date ->
                handleClickDateField(item)
            is IssueField.Select ->
                handleClickSelectField(item)
            is IssueField.File ->
                handleClickFileField(item)
            else -> Unit
        }
    }

    /**
     * Opens the picker on the saved date, or on today when the field has none.
     */
    private fun handleClickDateField(item: IssueField.Date) {
        val calendar = Calendar.getInstance()
        val date = savedDateMap[item.id]?.takeIf {
            it.isNotEmpty()
        } ?: calendar.toFormatted("yyyy-MM-dd")
        // Calendar.MONTH is zero-based (January is 0), and that value goes to the picker as is,
        // matching how onSelectedDate sets it back.
        val dateCalendar = date.toCalendar("yyyy-MM-dd")
        view.showDatePicker(
            item,
            dateCalendar.get(Calendar.YEAR),
            dateCalendar.get(Calendar.MONTH),
            dateCalendar.get(Calendar.DAY_OF_MONTH)
        )
    }

    /**
     * The picker's zero-based month is set straight into Calendar.MONTH and stored as yyyy-MM-dd,
     * the format getFieldsParams sends and makeAdapterFields reformats for display.
     */
    fun onSelectedDate(field: IssueField.Date, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val date = Calendar.getInstance().also {
            it.set(Calendar.YEAR, year)
            it.set(Calendar.MONTH, monthOfYear)
            it.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        val dateString = date.toFormatted("yyyy-MM-dd")
        savedDateMap[field.id] = dateString
        this.logI("Selected date: $dateString for field: ${field.requestKey}")
        refreshFieldAdapter()
    }

    /**
     * Options are passed as DataEntity(value, label), so a selection later sends the option's
     * value and shows its label.
     */
    private fun handleClickSelectField(item: IssueField.Select) {
        val isMultiChoice = item.isMultiChoice
        val possibleList = item.possibleValues.map{ DataEntity(it.value ?: "", it.label ?: "") }
        view.showSelectValueDialog(item, isMultiChoice, possibleList)
    }

    /**
     * An empty selection leaves the previous choice in place. The form is always fetched again,
     * because tracker, status and priority choices change which fields the server returns.
     */
    fun onSelectedValueFromList(field: IssueField.Select, selectedList: List<DataEntity>) {
        this.logI("Selected list: ${selectedList.map { it.name() }} for field: ${field.requestKey}")
        if (selectedList.isNotEmpty()) {
            // Replaces the whole list for this field, so a multi-choice result is the complete new
            // set, not an addition.
            putSelectedValue(field.id, *selectedList.map { item -> Pair(item.id(), item.name() ?: "") }.toTypedArray())
        }
        refreshFieldAdapter()
        fetchIssueFields()
    }

    private fun handleClickFileField(item: IssueField.File) {
        view.showFilePicker(item)
    }

    fun onClickAddFile(item: IssueField.File) {
        fileField = item
        handleClickFileField(item)
    }

    fun onClickRemoveFile(item: IssueField.File) {
        savedFileMap[item.id] = null
        refreshFieldAdapter()
    }

    /**
     * Whatever is saved under viewId is replaced by the given pairs, each becoming DataEntity(id,
     * name).
     */
    private fun putSelectedValue(viewId: Long, vararg data: Pair<String, String>) {
        if (savedSelectedMap[viewId].isNullOrEmpty()) {
            savedSelectedMap[viewId] = arrayListOf()
        }
        savedSelectedMap[viewId] = data.map { DataEntity(it.first, it.second) }
    }

    /**
     * Display text precedence: names saved for this field, then the default passed in, then the
     * "no selection" resource.
     */
    private fun getSelectedValue(viewId: Long, default: String? = null): Text {
        return if (savedSelectedMap[viewId].isNullOrEmpty().not()) {
            Text.String(savedSelectedMap[viewId]?.map { it.name() ?: ""}.print())
        } else if (!default.isNullOrEmpty()) {
            Text.String(default)
        } else {
            Text.ResourceId(R.string.issue_create_no_select)
        }
    }
}
