/*
 * Each bind decides between a server thumbnail and the extension text, and exactly one of the two
 * views is left visible.
 */
package com.welvetia.redmine.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.other.extensions.extension
import com.welvetia.redmine.other.image.loader.ImageLoader

/**
 * The files of an issue: the thumbnail where the server has one, otherwise the extension, then
 * name and size.
 */
class AttachFileAdapter(data: List<Attachment>) :
    BaseQuickAdapter<Attachment, BaseViewHolder>(R.layout.item_list_attach_file, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Attachment) {
        // Computed once so both setGone calls and the image load agree; e.g. a thumbnailUrl of ""
        // counts as no thumbnail, so the extension text shows.
        val hasThumbnail = !item.thumbnailUrl.isNullOrBlank()
        holder.setText(R.id.file_name, item.filename)
            .setText(R.id.file_size, item.fileSizeFormatted)
            .setText(R.id.file_type, item.filename?.extension())
            .setGone(R.id.file_type, hasThumbnail)
            .setGone(R.id.file_preview, !hasThumbnail)
        val preview = holder.getView<ImageView>(R.id.file_preview)
        // Clearing the drawable keeps a reused row from showing another file's thumbnail.
        if (hasThumbnail) ImageLoader.load(preview, item.thumbnailUrl) else preview.setImageDrawable(null)
    }
}
