// Stands in for com.webex24.eu.utils.uploader.ImageCaptureManager, an uploader module that is not
// in this tree nor served here; own code, written from the callers in this project.
package com.webex24.eu.utils.uploader

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.IOException

/**
 * Takes a photo with the camera app: dispatchTakePictureIntent makes a new media store entry for
 * it and returns the camera intent; after a successful capture, notifyMediaStoreDatabase returns
 * that entry's uri.
 */
class ImageCaptureManager(private val context: Context) {

    private var photoUri: Uri? = null

    /** Null when the media store gives no entry to write the photo into. */
    @Throws(IOException::class)
    fun dispatchTakePictureIntent(): Intent? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        photoUri = uri
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    /** The captured photo's entry, once the camera has written it; the media store lists it already. */
    fun notifyMediaStoreDatabase(): Uri? {
        val uri = photoUri
        photoUri = null
        return uri
    }
}
