package com.welvetia.redmine.domain.vo

import android.net.Uri

/**
 * A local file picked for upload, read from its content Uri.
 */
data class FileInfo(
    val name: String,
    val uri: Uri,
    val size: Long,
    val ext: String?,
    val isImage: Boolean
)
