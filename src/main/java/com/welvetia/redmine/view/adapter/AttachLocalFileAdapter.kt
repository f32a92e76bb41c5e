/*
 * Uses the same layout as server attachments, with isImage alone deciding whether the preview or
 * the extension text shows.
 */
package com.welvetia.redmine.view.adapter

import android.text.format.Formatter
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.FileInfo
import com.welvetia.redmine.other.image.loader.ImageLoader

/**
 * Local files picked for upload: a preview for images, otherwise the extension, then name and size.
 */
class AttachLocalFileAdapter(data: MutableList<FileInfo>) :
    BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_list_attach_file, data) {

    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        // The size goes through Formatter.formatShortFileSize with the adapter's context, so units
        // follow the device locale; e.g. 1536 bytes shows as about 1.5 kB.
        holder.setText(R.id.file_name, item.name)
            .setText(R.id.file_size, Formatter.formatShortFileSize(context, item.size))
            .setText(R.id.file_type, item.ext)
            .setGone(R.id.file_type, item.isImage)
            .setGone(R.id.file_preview, !item.isImage)
        val preview = holder.getView<ImageView>(R.id.file_preview)
        // Images load from the uri string; other rows get a null drawable so a reused view drops
        // an earlier preview.
        if (item.isImage) ImageLoader.load(preview, item.uri.toString()) else preview.setImageDrawable(null)
    }
}
