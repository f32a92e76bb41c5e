/*
 * Gson model of a file, used for both reading and uploading. A file read from the server fills the
 * metadata fields, while an uploaded file is referred to by its token. AttachmentDto wraps the
 * single-attachment answer. fileSizeFormatted turns filesize into readable text.
 */
package com.welvetia.redmine.domain.dto.issues.attachment

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.user.User
import java.util.Locale

/** A file of attachments/{id}.json or of an issue's `attachments`. */
class Attachment(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("filename") var filename: String? = null,
    @SerializedName("filesize") var filesize: Long? = null,
    @SerializedName("content_type") var contentType: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("content_url") var contentUrl: String? = null,
    @SerializedName("thumbnail_url") var thumbnailUrl: String? = null,
    @SerializedName("author") var author: User? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    /** Token of a file sent to uploads.json (`{"upload":{"id","token"}}`). */
    @SerializedName("token") var token: String? = null
) {
    /** [filesize] for display, in 1024 steps with one decimal: 512 B, 1.5 KB, 2.0 MB. */
    val fileSizeFormatted: String?
        get() {
            // A missing filesize yields null instead of a text.
            var size = filesize?.toDouble() ?: return null
            val units = listOf("B", "KB", "MB", "GB")
            var unit = 0
            // The size is divided by 1024 until it drops below 1024 or reaches GB. For example,
            // 1536 gives 1.5 KB, and 2 TB stays in GB as 2048.0 GB.
            while (size >= 1024 && unit < units.lastIndex) {
                size /= 1024
                unit++
            }
            // Bytes are shown as a whole number, so 1023 gives "1023 B" and 1024 gives "1.0 KB".
            // Locale.ENGLISH keeps a dot as the decimal separator on every device.
            return if (unit == 0) "${size.toLong()} ${units[0]}" else String.format(Locale.ENGLISH, "%.1f %s", size, units[unit])
        }
}

class AttachmentDto(
    @SerializedName("attachment") val attachment: Attachment? = null
)
