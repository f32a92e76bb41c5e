/*
 * Renders the file-picker row of the issue edit list for IssueField.File items. convert wraps the
 * item's title and optional attachment in a CustomFieldEdit. initFile then takes at most the first
 * Attachment from its viewData and switches between the add button and the attachment layout with
 * its remove button. initAttachment fills in the name, type and size, or loads a thumbnail. The
 * companion object exposes the add and remove view ids.
 */
package com.welvetia.redmine.view.adapter.issue.edit.provider

import android.widget.ImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.vo.CustomFieldEdit
import com.welvetia.redmine.domain.vo.FieldType
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.other.extensions.extension
import com.welvetia.redmine.other.image.loader.ImageLoader

class FilePickerFieldProvider : BaseItemProvider<IssueField>() {

    override val itemViewType: Int = FieldType.FILE_PICKER.ordinal

    override val layoutId: Int = R.layout.item_issue_edit_custom_field_select_file

    override fun convert(helper: BaseViewHolder, item: IssueField) {
        if (item is IssueField.File) {
            // The title is built into plain text with the provider's context and becomes the
            // CustomField name; a null attachment leaves viewData null, so initFile treats the row
            // as empty.
            val field = CustomFieldEdit(itemViewType, CustomField(name = item.title.buildCharSequence(context).toString()))
            field.viewData = item.attachment?.let { arrayListOf(it) }
            initFile(helper, field)
        }
    }

    private fun initFile(helper: BaseViewHolder, item: CustomFieldEdit) {
        val attachments = item.viewData
        val withAttachments = mutableListOf<Any>()

        // Only Attachment elements are kept, and null viewData matches neither branch and leaves
        // the list empty.
        when (attachments) {
            is ArrayList<*> -> attachments.forEach { attach -> if(attach is Attachment) withAttachments.add(attach) }
            is String -> attachments.split(", ").forEach { attach -> if(attach is Attachment) withAttachments.add(attach) }
        }

        // Only the first attachment is shown; with one, the attachment layout and remove button
        // appear and the add button is gone, and with none it is the reverse.
        val isAttached = withAttachments.firstOrNull() != null
        if(isAttached) initAttachment(helper, withAttachments.first() as Attachment)

        helper.setGone(R.id.file_layout, !isAttached)
        helper.setGone(R.id.file_add, isAttached)
        helper.setGone(R.id.file_remove, !isAttached)
        helper.setText(R.id.title, item.customField?.name)
    }

    private fun initAttachment(helper: BaseViewHolder, item: Attachment?) {
        item ?: return
        // True when there is no thumbnail: the name and size text stay visible and the preview
        // image becomes invisible; with a thumbnail the text is hidden and ImageLoader fills the
        // preview.
        val isPreviewVisible = item.thumbnailUrl.isNullOrBlank()
        val isPreviewGone = !isPreviewVisible

        helper.setText(R.id.file_name, item.filename)
        helper.setText(R.id.file_type, item.extension())

        helper.setVisible(R.id.file_name, isPreviewVisible)
        helper.setVisible(R.id.file_size, isPreviewVisible)
        helper.setVisible(R.id.file_preview, isPreviewGone)

        helper.setText(R.id.file_size, item.fileSizeFormatted)
        val imageView = helper.getView<ImageView>(R.id.file_preview)
        if(!isPreviewVisible) ImageLoader.load(imageView, item.thumbnailUrl)

    }

    companion object {
        const val FILE_PICKER_CLICK_ADD_ID = R.id.file_add
        const val FILE_PICKER_CLICK_REMOVE_ID = R.id.file_remove
    }
}
