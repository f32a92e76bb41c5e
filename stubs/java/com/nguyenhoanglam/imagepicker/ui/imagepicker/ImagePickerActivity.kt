// Stands in for the image picker screen of the ImagePicker library (not served here); own code,
// written from the callers in this project.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ArrayAdapter
import android.widget.ListView
import com.nguyenhoanglam.imagepicker.model.Image

/**
 * Lists the images of the media store, newest first, optionally after a camera entry. Tapping an
 * image, or taking a photo, ends the screen with RESULT_OK and that image in EXTRA_IMAGES.
 */
class ImagePickerActivity : Activity() {

    private var images: List<Image> = emptyList()
    private var captureUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        captureUri = savedInstanceState?.getParcelable(KEY_CAPTURE)
        applyColors()
        val camera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false)
        images = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Rows here are bare file names in one flat list, and folder mode only picks the title in
        // this stub, unlike the ImagePicker library, which shows image thumbnails in a grid and,
        // in folder mode, lists the image folders first.
        val rows = (if (camera) listOf(CAMERA) else emptyList()) + images.map { it.name }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        list.setOnItemClickListener { _, _, position, _ ->
            if (camera && position == 0) capture() else finishWith(images[position - if (camera) 1 else 0])
        }
        setContentView(list)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAPTURE, captureUri)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = captureUri ?: return
        if (requestCode != REQUEST_CAPTURE) return
        captureUri = null
        val photo = if (resultCode == RESULT_OK) query(uri).firstOrNull() else null
        if (photo != null) finishWith(photo) else contentResolver.delete(uri, null, null)
    }

    /** The camera app writes the photo into a new media store entry. */
    @Suppress("DEPRECATION")
    private fun capture() {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        captureUri = uri
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), REQUEST_CAPTURE)
    }

    @Suppress("DEPRECATION")
    private fun query(uri: Uri): List<Image> {
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA)
        val found = mutableListOf<Image>()
        contentResolver.query(uri, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val path = it.getString(2) ?: continue
                found += Image(it.getLong(0), it.getString(1) ?: path.substringAfterLast('/'), path)
            }
        }
        return found
    }

    private fun finishWith(image: Image) {
        setResult(RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_IMAGES, arrayListOf(image)))
        finish()
    }

    private fun applyColors() {
        val title = intent.getStringExtra(
            if (intent.getBooleanExtra(EXTRA_FOLDER_MODE, false)) EXTRA_FOLDER_TITLE else EXTRA_IMAGE_TITLE)
        intent.getStringExtra(EXTRA_STATUS_BAR_COLOR)?.let { window.statusBarColor = Color.parseColor(it) }
        intent.getStringExtra(EXTRA_TOOLBAR_COLOR)?.let { actionBar?.setBackgroundDrawable(ColorDrawable(Color.parseColor(it))) }
        val textColor = intent.getStringExtra(EXTRA_TOOLBAR_TEXT_COLOR)
        if (title != null) {
            this.title = SpannableString(title).apply {
                if (textColor != null) setSpan(ForegroundColorSpan(Color.parseColor(textColor)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    companion object {
        const val EXTRA_IMAGES = "ImagePickerImages"
        const val EXTRA_FOLDER_MODE = "folder_mode"
        const val EXTRA_FOLDER_TITLE = "folder_title"
        const val EXTRA_IMAGE_TITLE = "image_title"
        const val EXTRA_SHOW_CAMERA = "show_camera"
        const val EXTRA_TOOLBAR_COLOR = "toolbar_color"
        const val EXTRA_STATUS_BAR_COLOR = "status_bar_color"
        const val EXTRA_TOOLBAR_TEXT_COLOR = "toolbar_text_color"
        private const val KEY_CAPTURE = "capture_uri"
        private const val REQUEST_CAPTURE = 1
        private const val CAMERA = "Camera"
    }
}
