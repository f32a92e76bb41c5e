/*
 * Shows an issue's attachments as a horizontal strip. A tap opens the file: images go to a gallery
 * of the issue's images, starting at the tapped one, and other files open in the browser; both
 * kinds use URLs passed through toAuthKey. A long press asks for confirmation and then posts a
 * RemoveAttachmentEvent on the default EventBus, leaving the removal itself to whichever
 * subscriber handles that event.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.domain.vo.RemoveAttachmentEvent
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.activity.ImageGalleryActivity
import com.welvetia.redmine.view.adapter.AttachFileAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.greenrobot.eventbus.EventBus

class FilesProvider : BaseItemProvider<IssueDetailEntity>() {

    /**
     * Items of type 2 are routed here by the multi-type adapter.
     */
    override val itemViewType: Int = 2

    override val layoutId: Int = R.layout.item_issue_detail_type_files

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        // Throws a cast exception unless the item carries an Issue.
        val issue = item.data as Issue

        val attachments = issue.attachments
        if (attachments != null) {
            val adapter = AttachFileAdapter(attachments)
            val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
            // Clicks index into the same list given to the adapter, so a position maps straight to
            // an attachment.
            adapter.setOnItemClickListener { _, _, position ->
                openFile(attachments, position, issue.idIssue)
            }
            adapter.setOnItemLongClickListener { adapter, _, position ->
                showConfirmDeleteFile(adapter.data[position] as Attachment)
                // Consumed, so lifting the finger does not also open the file.
                true
            }
        }
    }

    private fun showConfirmDeleteFile(attachment: Attachment) {
        // The dialog is built on the provider's context, so it appears over the screen that hosts
        // the list.
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.action_confirm)
            setMessage(context.getString(R.string.file_delete_confirm) + " " + attachment.filename + " ?")
            // Confirming only posts the attachment id; the list shown here is not changed by this
            // code.
            setPositiveButton(R.string.file_delete) { _, _ ->
                EventBus.getDefault().post(RemoveAttachmentEvent(attachment.id))
            }
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
        }.create()
        dialog.show()
    }

    private fun openFile(files: List<Attachment>, position: Int, issueId: String) {
        val attachment = files[position]
        val downloadUrl = attachment.contentUrl
        // A thumbnail URL marks the attachment as an image that belongs in the gallery.
        if (attachment.thumbnailUrl != null) {
            // Position among the images only, as the gallery holds only images. Example: with
            // [pdf, img1, img2], tapping img2 gives 1.
            val realImagePosition = files.filter { it.thumbnailUrl.isNullOrEmpty().not() }.indexOfFirst { it.contentUrl == downloadUrl }
            // Gallery URLs are collected in attachment order with the same non-empty thumbnail
            // test as the index above, so realImagePosition points into this list.
            val images = arrayListOf<String>()
            for (attach in files) {
                if (attach.thumbnailUrl.isNullOrEmpty().not()) {
                    val imageUrl = attach.contentUrl.toAuthKey()
                    images.add(imageUrl)
                }
            }
            ImageGalleryActivity.start(context, images, realImagePosition, issueId)
        } else {
            // Files that are not images leave the app and open through the browser.
            val imageUrl = downloadUrl.toAuthKey()
            Utils.openUrlInBrowser(context, imageUrl)
        }
    }
}
