/*
 * Shows the detail screen for one issue. The activity reads the issue id from its launching intent
 * and has IssueDetailPresenter load the issue, then draws what comes back into header views and an
 * IssueDetailAdapter list. Taps on the floating action menu, the options menu and event-bus events
 * become presenter calls or result-contract launches, and most successful results end in
 * presenter.onRefresh, which reloads the screen. Picked files flow from FilePickManager into a
 * shared local-file adapter and a preview dialog, and on confirm UploadFileHelper uploads them and
 * hands the returned tokens to the presenter.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityIssuesDetailBinding
import com.welvetia.redmine.databinding.ElDialogAddCommentBinding
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.vo.EditIssueTagsEvent
import com.welvetia.redmine.domain.vo.FileInfo
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.domain.vo.RemoveAttachmentEvent
import com.welvetia.redmine.domain.vo.RemoveRelationEvent
import com.welvetia.redmine.domain.vo.ViewEvent
import com.welvetia.redmine.other.animateViewAppearing
import com.welvetia.redmine.other.getColorSchemeByCss
import com.welvetia.redmine.other.ShortcutUtil
import com.welvetia.redmine.other.UploadFileHelper
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.contract.CreateIssueRelationContract
import com.welvetia.redmine.other.contract.EditIssueContract
import com.welvetia.redmine.other.contract.SelectCoworkersContract
import com.welvetia.redmine.other.contract.TagsContract
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.colorIcon
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.orZero
import com.welvetia.redmine.other.extensions.shape
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.visible
import com.welvetia.redmine.other.file.FilePathUtils
import com.welvetia.redmine.other.file.FilePickManager
import com.welvetia.redmine.presenter.IssueDetailPresenter
import com.welvetia.redmine.view.adapter.AttachLocalFileAdapter
import com.welvetia.redmine.view.adapter.issue.detail.IssueDetailAdapter
import com.welvetia.redmine.view.custom.FilePreviewDialog
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog
import com.welvetia.redmine.view.dialog.SpentTimeDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class IssueDetailActivity : BaseActivity<ActivityIssuesDetailBinding>(), IssueDetailPresenter.IIssueDetail,
    SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks, View.OnClickListener {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, id: String?, subject: String? = null): Intent {
            // The id and subject go under the same extra keys that issueId and initBundleVariable
            // read back. The same intent is also the home-screen shortcut target, so renaming a
            // key changes what shortcuts made earlier deliver.
            val intent = Intent(context, IssueDetailActivity::class.java)
            intent.putExtra("bundle_issue_id", id)
            intent.putExtra("bundle_issue_subject", subject)
            // Sets an explicit action so the intent can also serve as a shortcut target, where
            // Android requires one.
            intent.action = Intent.ACTION_VIEW
            return intent
        }

        @JvmStatic
        fun start(context: Context, id: String?, subject: String? = null) {
            context.startActivity(createIntent(context, id, subject))
        }

        @JvmStatic
        fun start(context: Context, id: Int?, subject: String? = null) {
            // A null id stays null rather than becoming the text "null".
            start(context, id?.toString(), subject)
        }
    }

    override fun createViewBinding(inflater: LayoutInflater) =
        ActivityIssuesDetailBinding.inflate(inflater)

    /**
     * Filled by setDataIssue from the loaded issue's project and exposed as projectId; it stays
     * null until the first load succeeds.
     */
    private var mProjectId: String? = null
    private val presenter = IssueDetailPresenter(this)
    private val adapter = IssueDetailAdapter()
    /**
     * Mirrors the loaded issue's favourite flag and decides whether the favourite button adds or
     * removes.
     */
    private var isFavorite = false
    private var isUpdate = false
    /**
     * Both menu items are kept so showIssueDetail can reveal them once it knows whether the issue
     * has journals or children.
     */
    private var mItemSubIssue: MenuItem? = null
    private var mItemJournal: MenuItem? = null
    private var mIssue: Issue? = null
    private var issueProject: String? = null
    /**
     * Holds files that have been picked but not uploaded yet; the picker callback, the preview
     * dialog and the upload path all share this list.
     */
    private var selectedFilesAdapter: AttachLocalFileAdapter = AttachLocalFileAdapter(arrayListOf())
    private var filePickManager: FilePickManager? = null
    /**
     * The first callback opens the picker again to add more files. The second uploads every listed
     * file and then empties the list.
     */
    private val previewFileDialog = FilePreviewDialog(selectedFilesAdapter, {
        filePickManager?.start()
    }, {
        val filesToUpload = selectedFilesAdapter.data.map { it.uri }
        startUploadFiles(filesToUpload)

        // The URIs were already copied into filesToUpload by map, so clearing here leaves the
        // upload unaffected and the next preview starts empty.
        selectedFilesAdapter.setNewInstance(mutableListOf())
    })

    /**
     * This and the following contracts reload the issue only when the child screen reports a
     * change.
     */
    private val editIssueContract = registerForActivityResult(EditIssueContract()) { success ->
        if (success) presenter.onRefresh()
    }

    private val createRelationContract = registerForActivityResult(CreateIssueRelationContract()) { relation ->
        if (!relation.isNullOrEmpty()) {
            presenter.onRefresh()
        }
    }

    private val createAddCoworkerContract =
        registerForActivityResult(SelectCoworkersContract()) { result ->
            presenter.onResultSelectedCoworkers(result)
        }

    private val editTagsContract = registerForActivityResult(TagsContract()) { success ->
        if (success) presenter.onRefresh()
    }

    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        // The callback appends new picks to the files already listed, so several picks add up
        // until the user uploads.
        filePickManager = FilePickManager(this) {
            val currentFiles = selectedFilesAdapter.data.toMutableList()
            currentFiles.addAll(it.map { uri -> uriToFile(uri) })
            selectedFilesAdapter.setNewInstance(currentFiles)
            
            // Show preview dialog if not already shown
            if (!previewFileDialog.isVisible) {
                previewFileDialog.show(supportFragmentManager, "file_preview")
            }
        }
        // The id and subject come from the intent, so the header shows something before the
        // network load finishes.
        setPageTitle("#" + issueId)
        initBundleVariable()
        binding.swipeLayout.setOnRefreshListener(this)
        initFab()
        initRecyclerView()
        // Runs after the refresh listener and adapter are attached, so presenter callbacks find
        // the views ready.
        presenter.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_issue_detail, menu)
        mItemSubIssue = menu.findItem(R.id.action_sub_issue)
        // Both items start hidden; showIssueDetail reveals each one only when the loaded issue has
        // journals or children.
        mItemSubIssue?.isVisible = false
        mItemJournal = menu.findItem(R.id.action_history)
        mItemJournal?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_history -> IssueHistoryChangeActivity.start(this, issueId)
            R.id.action_sub_issue -> SubIssueActivity.start(this, issueId)
            R.id.action_open_web -> Utils.openUrlInBrowser(this, issueWebLink())
            // A missing id is passed as an empty string rather than skipping the launch.
            R.id.action_edit_issue -> editIssueContract.launch(Pair(issueId ?: "", projectId))
            // The shortcut id is built from the issue id, so adding the same issue twice reuses
            // one id. The label is whatever subject the header currently shows.
            R.id.action_add_to_home_screen -> ShortcutUtil.createOnHomeScreen(
                this, "issue_" + issueId,
                binding.issues?.text.toString(), R.drawable.ic_shortcut_issue, createIntent(this, issueId, null)
            )
            R.id.action_add_comment -> showAddCommentDialog()
        }
        // Every item reaches super, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading() {
        binding.swipeLayout.isRefreshing = true
    }

    override fun hideLoading() {
        binding.swipeLayout.isRefreshing = false
    }

    override fun showIssueDetail(issue: Issue) {
        mIssue = issue
        isFavorite = issue.isFavorited ?: false
        // Runs 300 ms later on the main thread. If the options menu has not been created by then,
        // the null checks skip the update and both items stay hidden.
        Handler(mainLooper).postDelayed({
            binding.issuesActions.visible(true)
            if (mItemJournal != null) mItemJournal?.isVisible =
                !issue.journals.isNullOrEmpty()
            if (mItemSubIssue != null) mItemSubIssue?.isVisible =
                !issue.children.isNullOrEmpty()
        }, 300)
        setDataIssue(issue)
        animateViewAppearing(binding.recyclerView)
        // Must follow the isFavorite assignment above, because favoriteUpdate reads it to choose
        // the badge, label and icon.
        favoriteUpdate()
    }

    override fun showData(list: List<IssueDetailEntity>) {
        adapter.setNewInstance(list.toMutableList())
    }

    override fun showFirstNewComment(): Boolean {
        return App.preference.showFirstNewComment()
    }

    /**
     * Also the completion callback of SpentTimeDialog. It reloads the issue and refreshes the app
     * widget so both show the new time.
     */
    override fun showSuccessAddedTime() {
        App.instance.trackEvent("spent time", "save_time_from_issue", "Add")
        toast(R.string.timer_success_push_to_redmine)
        presenter.onRefresh()
        Utils.updateWidget(this)
    }

    override fun showSuccessAddedComments() {
        App.instance.trackEvent("issue", "add_comment", "Add")
        toast(R.string.issue_detail_success_note)
        presenter.onRefresh()
    }

    override fun updateDataItem(newItem: IssueDetailEntity) {
        // Replaces the first row with the same view type, which assumes one row per type. For
        // example, if the rows are typed [A, B, C] and newItem is B, index 1 is replaced; if no
        // row has that type, the update is dropped.
        val index = adapter.data.indexOfFirst { it.getViewType() == newItem.getViewType() }
        if (index != -1) adapter.setData(index, newItem)
    }

    override fun openCoworkersPage(projectId: String, ids: IntArray) {
        // The pair carries the loaded issue's id, which is null before the issue loads, together
        // with the project id from the presenter.
        createAddCoworkerContract.launch(Pair(mIssue?.idIssue, projectId))
    }

    override val issueId: String?
        get() = intent.getStringExtra("bundle_issue_id")

    override val projectId: String?
        get() = mProjectId

    /**
     * Every branch falls through to closing the action menu at the end.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.project -> ProjectDetailActivity.start(
                this,
                mProjectId,
                issueProject
            )
            // Opens the edit screen in sub-task mode under the parent's project; nothing happens
            // until the issue has loaded.
            R.id.action_add_subtask -> mIssue?.let { issue ->
                startActivityForResult(
                    IssueEditActivity.createIntent(
                        this, issue.idIssue, true, issue.project?.id.toString(), issue.project?.name
                    ), 5
                )
            }
            R.id.action_attach_file -> {
                filePickManager?.start()
            }
            R.id.action_add_coworker -> presenter.clickAddCoworker()
            R.id.action_start_task -> mIssue?.let { issue ->
                TimerDetailActivity.start(
                    this,
                    issue.idIssue, issue.subject, issue.project?.id.toString(), issue.project?.name
                )
            }
            R.id.action_tags -> editTagsContract.launch(mIssue?.idIssue ?: "")
            R.id.action_add_relation -> createRelationContract.launch(issueId)
            R.id.action_add_time -> SpentTimeDialog(
                this,
                mIssue?.idIssue,
                action = {
                    showSuccessAddedTime()
                }).show()
            // Removing uses the intent's id, while adding needs the loaded issue and shows its
            // toast before the presenter reports back. isFavorite is not flipped here; it changes
            // only when showIssueDetail runs again.
            R.id.action_favorite -> {
                this.isUpdate = true
                if (isFavorite) {
                    presenter.removeFromFavorite(issueId.toString())
                } else {
                    mIssue?.let { issue ->
                        presenter.addToFavorite(issue.idIssue)
                        toast(R.string.issue_favorite_msg_added)
                    }
                }
            }
        }
        binding.issuesActions.close(false)
    }

    override fun onDestroy() {
        // The presenter is stopped in onDestroy, not in onStop, so it keeps running while the
        // activity is in the background.
        presenter.onStop()
        super.onDestroy()
    }

    private fun initBundleVariable() {
        // createIntent sets neither the project-name nor the priority extra, so on that path those
        // views stay empty until setDataIssue fills them.
        val issueSubject = intent.getStringExtra("bundle_issue_subject")
        issueProject = intent.getStringExtra("bundle_project_name")
        val issuePriority = intent.getStringExtra("bundle_issue_priority")
        binding.issues?.text = issueSubject
        binding.project?.text = issueProject
        binding.tvPriority?.text = issuePriority
    }

    private fun initRecyclerView() {
        binding.recyclerView.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@IssueDetailActivity)
            adapter = this@IssueDetailActivity.adapter
        }
    }

    private fun initFab() {
        // Every button gets the theme accent tint and is routed to onClick. The menu starts
        // hidden, and showIssueDetail makes it visible after a load.
        val color = Utils.getAttrColor(this, R.attr.colorAccent)
        binding.run {
            actionAddRelation.colorIcon(color, R.drawable.ic_relation)
            actionAddRelation.setOnClickListener(this@IssueDetailActivity)
            actionAddTime.colorIcon(color, R.drawable.ic_time)
            actionAddTime.setOnClickListener(this@IssueDetailActivity)
            actionStartTask.colorIcon(color, R.drawable.ic_play)
            actionStartTask.setOnClickListener(this@IssueDetailActivity)
            actionAddSubtask.colorIcon(color, R.drawable.ic_subissue_black)
            actionAddSubtask.setOnClickListener(this@IssueDetailActivity)
            actionAttachFile.colorIcon(color, R.drawable.ic_attach_file)
            actionAttachFile.setOnClickListener(this@IssueDetailActivity)
            actionAddCoworker.colorIcon(color, R.drawable.ic_user)
            actionAddCoworker.setOnClickListener(this@IssueDetailActivity)
            actionTags.colorIcon(color, R.drawable.ic_tag)
            actionTags.setOnClickListener(this@IssueDetailActivity)
            issuesActions.gone(true)
        }
    }

    private fun favoriteUpdate() {
        binding.run {
            // The badge shows only for favourited issues; the button label and icon flip to match.
            favorite?.visibility = if (!isFavorite) View.GONE else View.VISIBLE
            val color =
                Utils.getAttrColor(this@IssueDetailActivity, R.attr.colorAccent)
            val colorIcon: Int
            if (isFavorite) {
                actionFavorite.labelText = getString(R.string.issue_favorite_remove)
                colorIcon =
                    R.drawable.ic_favorite
            } else {
                actionFavorite.labelText = getString(R.string.issue_favorite_add)
                colorIcon = R.drawable.ic_favorite_inline
            }
            actionFavorite.colorIcon(color, colorIcon)
            // The listener is set again on every update, so the favourite button always routes to
            // onClick.
            actionFavorite.setOnClickListener(this@IssueDetailActivity)
        }
    }

    private fun showAddCommentDialog() {
        // The text is sent as typed, empty or not, and the sheet closes at once. Success arrives
        // later through showSuccessAddedComments.
        val commentBinding = ElDialogAddCommentBinding.inflate(layoutInflater, null, false)
        val bottomSheet = RoundedBottomSheetDialog(this, commentBinding.root)
        commentBinding.tvAddCommentClose.setOnClickListener { bottomSheet.cancel() }
        commentBinding.tvAddComment.setOnClickListener {
            val text = commentBinding.inputComment.text.toString()
            presenter.addCommentIssue(text)
            bottomSheet.cancel()
        }
        bottomSheet.show()
    }

    private fun startUploadFiles(files: List<Uri>?) {
        // Returns early on a null or empty list, so no loader or upload starts.
        if (files.isNullOrEmpty()) return
        UploadFileHelper.Builder(this, this).apply {
            // Each URI is turned into a file path where FilePathUtils can resolve one, otherwise
            // into its string form.
            filePaths = (files.map { FilePathUtils(this@IssueDetailActivity).getPath(it) ?: it.toString() })
            listener = (object : UploadFileHelper.ResultListener {
                override fun onUiProgress(show: Boolean) {
                    // Locks orientation while the loader shows and releases it when the loader
                    // hides, so a rotation cannot interrupt the upload.
                    Utils.disableChangeOrientation(this@IssueDetailActivity, show)
                    if (show) mLoaderDialog.show()
                    else mLoaderDialog.dismiss()
                }

                override fun onUploaded(tokens: Map<String, String>) {
                    // The tokens returned by the upload are passed to the presenter to attach to
                    // the issue.
                    presenter.addFilesToIssue(tokens)
                    App.instance.trackEvent("issue", "attach_file", "Change")
                }

                override fun onError(message: String) {
                    toast(message)
                    // Dismisses the loader directly, since it was shown by onUiProgress(true).
                    mLoaderDialog.dismiss()
                }
            })
        }.start()
    }

    /**
     * Overwrites the header values that came from the intent extras. If the issue has no project,
     * mProjectId keeps its previous value.
     */
    private fun setDataIssue(model: Issue) {
        binding.run {
            issues?.text = model.subject ?: ""
            model.project?.run {
                mProjectId = id.toString()
                project?.text = name ?: ""
            }
            val priorityColor = model.getColorSchemeByCss()
            tvPriority?.let {
                it.text = model.priority?.name
                it.setTextColor(priorityColor.color())

                // Gives the label a filled shape only when the priority scheme has a background
                // colour, and clears it otherwise.
                it.shape(if (priorityColor.hasBackground) priorityColor.color() else null)
                it.visible(true)
            }
        }
    }

    /**
     * baseUrl() is joined with no separator, so it must end in a slash for the path to be well
     * formed.
     */
    private fun issueWebLink() = "${baseUrl()}issues/${issueId.toAuthKey()}"

    /**
     * Delivered on the main thread. ViewEvent subtypes not listed below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAttachFileChangeEvent(event: ViewEvent) {
        when (event) {
            is RemoveRelationEvent -> presenter.deleteRelation(event.id.toString())
            is RemoveAttachmentEvent -> presenter.deleteAttachmentFile(event.id.toString())
            is EditIssueTagsEvent -> editTagsContract.launch(mIssue?.idIssue ?: "")
        }

    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so events sent while the screen is stopped
        // are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A settings prompt appears only when a permission is permanently denied, because only
        // then can the system dialog no longer ask.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onRefresh() {
        presenter.onRefresh()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is handed to FilePickManager, whatever its request code.
        filePickManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 && resultCode == RESULT_OK) presenter.onRefresh()
    }

    private fun uriToFile(uri: Uri): FileInfo {
        val returnCursor = contentResolver.query(uri, null, null, null, null)
        // orZero falls back to column 0 when there is no cursor; with no cursor, the size also
        // falls back to 0.
        val sizeIndex = returnCursor?.getColumnIndex(OpenableColumns.SIZE).orZero()
        val nameIndex = returnCursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME).orZero()
        returnCursor?.moveToFirst()
        val size = returnCursor?.getLong(sizeIndex).orZero()
        val name = returnCursor?.getString(nameIndex).orEmpty()
        returnCursor?.close()
        val mimeType = contentResolver.getType(uri).orEmpty()
        // The MIME type sets both flags. For example, "image/png" gives isImage true and the
        // extension "png", while an unknown type gives a null extension.
        val isImage = mimeType.startsWith("image/")
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        return FileInfo(name, uri, size, ext, isImage)
    }
}
