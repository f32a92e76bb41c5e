package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityEditIssueBinding
import com.welvetia.redmine.domain.api.AuthInterceptor
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.dto.DataEntity
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.vo.CustomFieldEdit
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.other.changeViewVisibility
import com.welvetia.redmine.other.UploadFileHelper
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.file.FilePathUtils
import com.welvetia.redmine.other.file.FilePickManager
import com.welvetia.redmine.other.html.CssBackgroundColorPlugin
import com.welvetia.redmine.presenter.IssueEditPresenter
import com.welvetia.redmine.view.adapter.issue.edit.EditIssueCustomFieldAdapter
import com.welvetia.redmine.view.adapter.issue.edit.EditIssueFieldAdapter
import com.welvetia.redmine.view.adapter.issue.edit.EditIssueFieldDiffUtil
import com.welvetia.redmine.view.dialog.SelectItemsDialog
import com.mikepenz.materialize.util.KeyboardUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import org.wordpress.aztec.Aztec
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.plugins.CssUnderlinePlugin
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class IssueEditActivity : BaseActivity<ActivityEditIssueBinding>(),
        IssueEditPresenter.IIssueEdit, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks, IAztecToolbarClickListener, AztecText.OnImeBackListener,
        View.OnFocusChangeListener {

    /**
     * Built in initHtmlDescriptionInput during setUI; description() and setIssueInfo read it, so
     * neither may run before that step.
     */
    private lateinit var aztec: Aztec
    /**
     * Created at the end of setUI. Because it is nullable, openPageSelectFile and onActivityResult
     * quietly skip it until then.
     */
    private var filePickManager: FilePickManager? = null
    private val presenter = IssueEditPresenter(this)
    /**
     * Used only by showConfirmDeleteFile to find a custom field row's position and rebind it after
     * its file is cleared.
     */
    private val adapter = EditIssueCustomFieldAdapter()
    /**
     * Each text edit inside a field row reports the field id and new text, so the presenter keeps
     * the entered values rather than reading them back from views.
     */
    private val fieldAdapter = EditIssueFieldAdapter { id, data -> presenter.onInputTextChange(id, data) }

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityEditIssueBinding.inflate(inflater)

    /**
     * The presenter is created first, then listeners, seek bar, field list, HTML editor and
     * keyboard listener are wired. The content block starts hidden until showLayoutWithAnimation
     * reveals it.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        presenter.onCreate(savedInstanceState)
        initClickListener()
        initSeekDoneRatio()
        initRecyclerView()
        initHtmlDescriptionInput()
        initKeyboardListener()
        binding.swipeLayout.setOnRefreshListener(this)
        val layout = binding.layout
        layout.inputSubject.requestFocus()
        layout.llContent.gone(true)
        // Each picked URI is resolved to a file path, and URIs with no resolvable path are
        // dropped. Only the first path is passed on; with none, the extra is null.
        filePickManager = FilePickManager(this) { uris ->
            val paths = uris.mapNotNull { FilePathUtils(this).getPath(it) }
            val data = Intent().apply {
                putExtra("bundle_file_path", paths.firstOrNull())
            }
            // The pick result is fed through the same presenter entry used for started activities,
            // with a fixed request code and RESULT_OK.
            presenter.onActivityResult(7, RESULT_OK, data)
        }
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showLayoutWithAnimation() {
        changeViewVisibility(true, binding.layout.llContent, true)
    }

    override fun showIssueDetail(issue: Issue) {
        setIssueInfo(issue)
    }

    /**
     * Launch extras written by createIntent; absent ones come back as null, and the parent flag
     * defaults to false.
     */
    override fun issueId(): String? = intent.getStringExtra("bundle_issue_id")

    override fun isParent() = intent.getBooleanExtra("bundle_issue_is_parent", false)

    override fun projectName() = intent.getStringExtra("bundle_project_name")

    override fun projectId() = intent.getStringExtra("bundle_project_id")

    override fun showProject(name: String) {
        binding.layout.inputLayoutProject.editText?.setText(name)
    }

    override fun showEnableProject(isEnable: Boolean) {
        binding.layout.inputProject.isEnabled = isEnable
    }

    override fun showCategory(name: String) {
    }

    override fun subject() = binding.layout.inputLayoutSubject.editText?.text.toString()

    /**
     * The description is read from the source editor while it is showing, otherwise from the
     * visual editor as formatted HTML.
     */
    override fun description() = aztec.sourceEditor?.takeIf { it.visibility == View.VISIBLE }?.getPureHtml()
            ?: aztec.visualEditor.toFormattedHtml()

    /**
     * The seek bar stores tenths, so progress 7 is reported as "70"; setIssueInfo does the reverse
     * division.
     */
    override fun doneRatio() = (binding.layout.seekDoneRatio.progress * 10).toString()

    override fun showAssignTo(name: String) {
        binding.layout.inputLayoutAssignTo.editText?.setText(name)
    }

    override fun showWatchers(text: String) {
        binding.layout.inputLayoutWatchers.editText?.setText(text)
    }

    override fun showTitle(text: String) {
        setPageTitle(text)
    }

    override fun showSubTitle(text: String) {
        supportActionBar?.subtitle = text
    }

    override fun showButtonTitle(text: Int) {
        binding.layout.btnIssueCreate.setText(text)
    }

    /**
     * The keyboard is hidden before the dialog opens. The picked date goes back to the presenter
     * with the same field, so it knows which row to update.
     */
    override fun showDatePicker(field: IssueField.Date, year: Int, month: Int, day: Int) {
        KeyboardUtil.hideKeyboard(this)

        val datePickerDialog = DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
            presenter.onSelectedDate(field, year, monthOfYear, dayOfMonth)
        }, year, month, day)
        datePickerDialog?.vibrate(true)
        datePickerDialog?.version = DatePickerDialog.Version.VERSION_2
        datePickerDialog?.show(supportFragmentManager, DATA_PICKER_TAG)
    }

    /**
     * Dialog titles are the entity names, with null shown as "", and the dialog opens with nothing
     * preselected. The picks are mapped back by name, so two entities with the same name are both
     * selected when that name is picked.
     */
    override fun showSelectValueDialog(field: IssueField.Select, isMultiChoice: Boolean, values: List<DataEntity>) {
        KeyboardUtil.hideKeyboard(this)
        val titles = values.map { it.name() ?: "" }
        SelectItemsDialog(this, ArrayList(titles), ArrayList(), isMultiChoice,
                field.title.buildCharSequence(this).toString()) { selectedValues ->
            val selectedItems = values.filter { selectedValues.contains(it.name()) }
            presenter.onSelectedValueFromList(field, selectedItems)
        }.show()
    }

    /**
     * The result code doubles as the request code; the answer returns through onActivityResult to
     * the presenter.
     */
    override fun openPageSelectMember(resultCode: Int, projectId: String) {
        startActivityForResult(SelectUserActivity.createIntent(this, projectId), resultCode)
    }

    /**
     * The result code is not used here; the picker's callback in setUI reports the chosen file
     * itself.
     */
    override fun openPageSelectFile(resultCode: Int) {
        filePickManager?.pickDocuments()
    }

    override fun openPageSelectVersion(resultCode: Int, projectId: String) {
        startActivityForResult(SelectVersionActivity.createIntent(this, projectId), resultCode)
    }

    override fun openPageSelectProject(resultCode: Int) {
        startActivityForResult(SelectProjectActivity.createIntent(this), resultCode)
    }

    /**
     * The ids already chosen are passed so the picker can start from the current watcher set.
     */
    override fun openPageSelectWatchers(resultCode: Int, issueId: String?, projectId: String?, ids: Array<String>) {
        startActivityForResult(SelectUserActivity.createIntent(this, projectId, ids, true), resultCode)
    }

    override fun openPageSelectCategory(resultCode: Int, projectId: String) {
        startActivityForResult(CategoriesActivity.createIntent(this, projectId, true), resultCode)
    }

    override fun openPageSelectContact(resultCode: Int) {}

    override fun openPageSelectCompany(resultCode: Int) {}

    override fun openPageSelectDeal(resultCode: Int) {}

    /**
     * Sends custom-field files straight to the server as a multipart PUT to the issue's JSON URL,
     * using the same auth headers as the API client. Map keys are custom field ids and values are
     * file paths. For example, "12" to "/sdcard/a.pdf" adds one part named
     * issue[custom_field_values][12][dummy][file].
     */
    override fun uploadFileFromCustomField(map: Map<String, String>) {
        val request = MultipartUploadRequest(App.instance, "${baseUrl()}issues/${issueId()}.json").apply {
            setNotificationConfig { _, _ -> UploadFileHelper.notificationConfig(this@IssueEditActivity) }
            setMethod("PUT")
            // Auth headers are copied from AuthInterceptor because this request does not go
            // through the API client.
            AuthInterceptor(RedmineAuthStore()).headers().forEach {
                addHeader(it.key, it.value)
            }
        }

        map.forEach { entry ->
            request.addFileToUpload(entry.value, "issue[custom_field_values][${entry.key}][dummy][file]")
        }
        // The observer is registered with this activity as both context and lifecycle owner.
        request.subscribe(this, this, object : RequestObserverDelegate {
            // Set by onError and read in onCompleted, so one request's outcome decides whether the
            // screen closes.
            private var uploadFailed = false

            override fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse) {

            }

            override fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable) {
                uploadFailed = true
                Toast.makeText(context, exception.localizedMessage, Toast.LENGTH_SHORT).show()
            }

            override fun onProgress(context: Context, uploadInfo: UploadInfo) {

            }

            // Completion runs after both success and error. The edit is reported as successful
            // and the screen finishes only when the upload did not fail.
            override fun onCompleted(context: Context, uploadInfo: UploadInfo) {
                this@IssueEditActivity.hideLoading()
                if (!uploadFailed) showSuccessTaskEdited()
            }

            override fun onCompletedWhileNotObserving() {

            }
        })

        // The observer is attached before the upload is started.
        request.startUpload()
    }

    override fun errorSelectedProject() {
        toast(R.string.timer_need_select_project)
    }

    /**
     * The home-screen widget is refreshed, the edit is recorded in two trackers, and RESULT_OK is
     * returned before the screen closes.
     */
    override fun showSuccessTaskEdited() {
        Utils.updateWidget(this)
        AnalitycsTracker.trackEvent("Issue edited")
        App.instance.trackEvent("issue", "edit_issue", "Update")
        toast(R.string.issue_create_success_edited)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun showSuccessTaskCreated(id: String) {
        // After creation the detail screen opens and this one closes, so back does not return to
        // the form; RESULT_OK tells the caller (the issue picker) to reload.
        IssueDetailActivity.start(this, id)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Handed over as a mutable copy; the adapter diffs it against the current rows with the
     * callback set in initRecyclerView.
     */
    override fun showFields(list: List<IssueField>) {
        fieldAdapter.setDiffNewData(list.toMutableList())
    }

    override fun showFilePicker(item: IssueField.File) {
        openPageSelectFile(IssueEditPresenter.CF_ATTACHMENT_RESULT_CODE)
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    /**
     * Clicking either description editor shows the formatting bar again, for example after IME
     * back hid it while focus stayed.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_issue_create -> presenter.editIssue()
            R.id.input_assign_to -> presenter.clickSelectAssignTo()
            R.id.input_watchers -> presenter.clickSelectWatchers()
            R.id.input_project -> presenter.clickSelectProject()
            R.id.input_category -> presenter.clickSelectCategory()
            R.id.input_description -> binding.htmlFormattingBar.gone(false)
            R.id.input_description_source -> binding.htmlFormattingBar.gone(false)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * The settings dialog appears only when a permission is permanently denied; otherwise a denial
     * is ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    /**
     * The presenter is stopped before the activity is torn down.
     */
    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }

    /**
     * Every result goes to both the file pick manager and the presenter, each filtering by request
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        filePickManager?.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onToolbarFormatButtonClicked(format: ITextFormat, isKeyboardShortcut: Boolean) {
    }

    override fun onToolbarCollapseButtonClicked() {
    }

    override fun onToolbarExpandButtonClicked() {
    }

    override fun onToolbarMediaButtonClicked() = false

    override fun onToolbarHeadingButtonClicked() {
    }

    /**
     * Switches between visual and source editor; description() reads from whichever one is
     * visible.
     */
    override fun onToolbarHtmlButtonClicked() {
        aztec.toolbar.toggleEditorMode()
    }

    override fun onToolbarListButtonClicked() {
    }

    /**
     * IME back from either editor hides the formatting bar but leaves focus where it is.
     */
    override fun onImeBack() {
        binding.htmlFormattingBar.gone(true)
    }

    /**
     * Both description editors share this listener, so focusing either one gives the focused look.
     */
    override fun onFocusChange(view: View?, isFocused: Boolean) {
        changeUiForHtmlEditor(isFocused)
    }

    /**
     * Binds the visual editor, source editor and formatting bar to one Aztec instance, with this
     * activity receiving toolbar events. The plugins handle CSS underline and background color.
     * Both editors get the same IME back, focus and click listeners, and the block starts in its
     * unfocused look.
     */
    private fun initHtmlDescriptionInput() {
        val inputDescription = binding.layout.htmlEditorLayout
        aztec = Aztec.Factory.with(inputDescription.inputDescription, inputDescription.inputDescriptionSource, binding.htmlFormattingBar, this)
        aztec.addPlugin(CssUnderlinePlugin())
        aztec.addPlugin(CssBackgroundColorPlugin())
        aztec.sourceEditor?.setOnImeBackListener(this)
        aztec.visualEditor.setOnImeBackListener(this)
        inputDescription.inputDescription.onFocusChangeListener = this
        inputDescription.inputDescription.setOnClickListener(this)
        inputDescription.inputDescriptionSource.onFocusChangeListener = this
        inputDescription.inputDescriptionSource.setOnClickListener(this)

        changeUiForHtmlEditor(false)
    }

    /**
     * True shows the bar with the accent hint color and focused background; false hides the bar
     * and restores the secondary color and normal background.
     */
    private fun changeUiForHtmlEditor(isFocusable: Boolean) {
        binding.htmlFormattingBar.gone(!isFocusable)
        val inputDescription = binding.layout.htmlEditorLayout
        when (isFocusable) {
            true ->  {
                inputDescription.inputDescriptionHint.setTextColor(Utils.getAttrColor(this, R.attr.colorAccent))
                inputDescription.inputDescriptionBackground.setBackgroundResource(R.drawable.bg_html_editor_input_focusable)
            }
            else -> {
                inputDescription.inputDescriptionHint.setTextColor(Utils.getAttrColor(this, R.attr.textSecondaryColor))
                inputDescription.inputDescriptionBackground.setBackgroundResource(R.drawable.bg_html_editor_input_normal)
            }
        }

    }

    private fun initSeekDoneRatio() {
        val layout = binding.layout
        // The label shows progress times ten as a percent, so progress 4 reads "40%".
        layout.seekDoneRatio.onChange { progress ->
            layout.tvDoneRatio.text = "${progress * 10}%"

        }
    }

    /**
     * Fills subject, description and done ratio from the loaded issue.
     */
    private fun setIssueInfo(issue: Issue) {
        val layout = binding.layout
        layout.inputLayoutSubject.editText?.setText(issue.subject)

        // The description is loaded into both editors so either mode shows it; a null description
        // becomes empty text.
        aztec.sourceEditor?.displayStyledAndFormattedHtml(issue.description ?: "")
        aztec.visualEditor.fromHtml(issue.description ?: "")
        // A ratio of 0 leaves the seek bar as it is. Otherwise integer division rounds down, so 35
        // becomes progress 3 and shows 30%.
        if(issue.doneRatio > 0)
            layout.seekDoneRatio.progress = issue.doneRatio / 10
    }

    /**
     * Init fields recycler view
     */
    private fun initRecyclerView() {
        // The diff callback is set before the adapter is attached and fed data.
        fieldAdapter.setDiffCallback(EditIssueFieldDiffUtil(this))
        val layout = binding.layout
        layout.recyclerView.layoutManager = LinearLayoutManager(this)
        layout.recyclerView.adapter = fieldAdapter

        // Child clicks are routed by field type and clicked child id; other field types do nothing
        // but are still logged.
        fieldAdapter.setOnItemChildClickListener { _, view, position ->
            val selectedField = fieldAdapter.getItem(position)
            when (selectedField) {
                is IssueField.Select -> handleClickSelectField(selectedField, view)
                is IssueField.File -> handleClickFileField(selectedField, view)
                is IssueField.Date -> handleClickDateField(selectedField, view)
                else -> Unit
            }

            logI("Click item: ${selectedField.title.buildCharSequence(this)}  ${view.id}")
        }
    }

    private fun handleClickSelectField(field: IssueField.Select, view: View) {
        when (view.id) {
            R.id.select_edit_text -> presenter.onClickField(field)
        }
    }

    private fun handleClickFileField(field: IssueField.File, view: View) {
        when (view.id) {
            R.id.file_add -> presenter.onClickAddFile(field)
            R.id.file_remove -> presenter.onClickRemoveFile(field)
        }
    }

    private fun handleClickDateField(field: IssueField.Date, view: View) {
        when (view.id) {
            R.id.date_edit_text -> presenter.onClickField(field)
        }
    }

    /**
     * Collects the Attachment entries of the field's value and asks before clearing them. If none
     * are found, no dialog appears.
     */
    private fun showConfirmDeleteFile(item: CustomFieldEdit) {
        val filesOfField = mutableListOf<Attachment>()
        when (item.viewData) {
            is ArrayList<*> -> (item.viewData as? ArrayList<*>)?.forEach {
                if (it is Attachment) filesOfField.add(it)
            }
            is String -> (item.viewData as? String)?.split(", ")?.forEach {
                val value: Any = it
                if (value is Attachment) filesOfField.add(value)
            }
        }
        if (filesOfField.isEmpty()) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.action_confirm)
        // Only the first file's name appears in the message, even when several were collected.
        builder.setMessage("${getString(R.string.file_delete_confirm)} ${filesOfField.first().filename} ?")

        // Confirming clears the whole value and rebinds the row at the position the adapter
        // reports for this item.
        builder.setPositiveButton(R.string.file_delete) { _, _ ->
            val index = adapter.getItemPosition(item)
            item.viewData = null
            adapter.setData(index, item)
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Init click listener
     */
    private fun initClickListener() {
        val layout = binding.layout
        layout.inputProject.setOnClickListener(this)
        layout.inputAssignTo.setOnClickListener(this)
        layout.btnIssueCreate.setOnClickListener(this)
        layout.inputWatchers.setOnClickListener(this)
    }

    /**
     * Hide HTML input bar after the keyboard hides
     */
    private fun initKeyboardListener() {
        // The listener is bound to this activity's lifecycle. It only hides the bar on close;
        // showing the bar is left to focus and clicks.
        KeyboardVisibilityEvent.setEventListener(this, this, object : KeyboardVisibilityEventListener{
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (!isOpen)
                    binding.htmlFormattingBar.gone(true)
            }
        })
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, issueId: String? = null, isParent: Boolean = false, projectId: String? = null, project: String? = null): Intent {
            val intent = Intent(context, IssueEditActivity::class.java)
            intent.putExtra("bundle_issue_id", issueId)
            intent.putExtra("bundle_issue_is_parent", isParent)
            intent.putExtra("bundle_project_id", projectId)
            intent.putExtra("bundle_project_name", project)
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(context: Context, id: String?) = context.startActivity(createIntent(context, id))

        @JvmStatic
        fun start(context: Context, issueId: String? = null, isParent: Boolean = false, projectId: String? = null, project: String? = null) =
                context.startActivity(createIntent(context, issueId, isParent, projectId, project))

        private const val RC_READ_WRITE_STORAGE = 2343
        /**
         * Fragment tag under which the date picker dialog is shown.
         */
        private const val DATA_PICKER_TAG = "date_picker"
    }

}
