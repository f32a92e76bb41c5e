/*
 * Shows the first attachment of an attachment-type custom field as a single row and opens that
 * file in the browser when the row is tapped. Both convert and onClick rebuild the attachment list
 * from the item's data in the same way, keeping only the Attachment elements of a list, so the
 * file shown and the file opened are the same one. An attachment with a thumbnail shows an image
 * preview, and any other attachment shows its name and size. With no attachment the whole row is
 * hidden and a tap does nothing.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.extension
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.other.image.loader.ImageLoader

class CustomFieldAttachmentProvider : BaseItemProvider<IssueDetailEntity>() {

    /**
     * Items of type 10 are routed here by the multi-type adapter.
     */
    override val itemViewType: Int = 10

    override val layoutId: Int = R.layout.item_issue_detail_type_custom_field_attachment

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        val data = item.data
        val attachments = mutableListOf<Attachment>()
        // Elements that are not Attachment are skipped, so a list of mixed or unknown values
        // yields a shorter or empty result rather than an exception.
        when (data) {
            is ArrayList<*> -> {
                for (element in data) {
                    if (element is Attachment) attachments.add(element)
                }
            }
            is String -> {
                val splittedData = data.split(", ")
                for (element in splittedData) {
                    if (element is Attachment) attachments.add(element)
                }
            }
        }

        initAttachment(helper, attachments)
    }

    private fun initAttachment(helper: BaseViewHolder, attachments: List<Attachment>) {
        // Only the first attachment is shown, even when the field holds several.
        val attachment = attachments.firstOrNull()
        if (attachment != null) {
            val fileName = attachment.filename
            val type = attachment.extension()
            // A blank or missing thumbnail URL marks the file as a non-image. For example, a PDF
            // with no thumbnail shows its name and size, while a picture with a thumbnail shows
            // only the preview; the type text is set in both cases.
            val nonImage = attachment.thumbnailUrl.isNullOrBlank()
            val isImage = nonImage.not()

            helper.setText(R.id.file_name, fileName)
            helper.setText(R.id.file_type, type)
            helper.setVisible(R.id.file_name, nonImage)
            helper.setVisible(R.id.file_size, nonImage)
            helper.setVisible(R.id.file_preview, isImage)
            helper.setText(R.id.file_size, attachment.fileSizeFormatted)
            val preview = helper.getView<ImageView>(R.id.file_preview)
            if (nonImage.not()) ImageLoader.load(preview, attachment.thumbnailUrl)
        }
        // This runs on every bind, including the visible case, so a recycled row that was hidden
        // for an empty field is shown again.
        helper.setGone(R.id.attachment_layout, attachment == null)
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: IssueDetailEntity, position: Int) {
        super.onClick(helper, view, data, position)
        val dto = data.data
        val attachments = mutableListOf<Attachment>()
        when (dto) {
            is ArrayList<*> -> {
                for (element in dto) {
                    if (element is Attachment) attachments.add(element)
                }
            }
            is String -> {
                val splittedData = dto.split(", ")
                for (element in splittedData) {
                    if (element is Attachment) attachments.add(element)
                }
            }
        }

        // When the field holds no attachment, the tap is ignored.
        val attachment = attachments.firstOrNull() ?: return
        // The same first attachment as in initAttachment is opened, with its content URL passed
        // through toAuthKey.
        Utils.openUrlInBrowser(context, attachment.contentUrl.toAuthKey())
    }
}
