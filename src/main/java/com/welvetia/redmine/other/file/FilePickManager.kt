/*
 * Shows a two-item chooser dialog and sends the choice to an image picker or a system document
 * picker. It then passes every picked content URI to the onSelectedFiles callback. On API 33 and
 * up, images go through an AndroidX result launcher. Older image picks, document picks and camera
 * captures use startActivityForResult, so the host activity must forward its onActivityResult
 * calls here. getFilesFromIntent turns either a single result URI or a multi-item ClipData into
 * the list that is passed on.
 */
package com.welvetia.redmine.other.file

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns

import androidx.activity.ComponentActivity
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.welvetia.redmine.R
import com.welvetia.redmine.other.extensions.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.webex24.eu.utils.uploader.ImageCaptureManager

import java.io.IOException

import pub.devrel.easypermissions.AfterPermissionGranted

class FilePickManager(
    private val activity: ComponentActivity,
    private val onSelectedFiles: (List<Uri>) -> Unit,
) {
    /**
     * These request codes tell the forwarded results apart in onActivityResult, so they must not
     * collide with other request codes the host activity uses.
     */
    companion object {
        private const val REQUEST_CODE_PHOTO_MULTI = 103
        private const val REQUEST_CODE_DOC = 104
        private const val REQUEST_TAKE_PHOTO = 105
    }

    private val imageCaptureManager = ImageCaptureManager(activity)

    /**
     * Launchers are registered while this object is constructed, and AndroidX requires
     * registration before the activity reaches STARTED, so create this manager early, for example
     * in onCreate. A cancelled pick returns an empty list, which is reported with a toast.
     */
    private val photoPickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(),
    ) { uris ->
        if (uris.isEmpty()) {
            activity.toast("No image selected.")
        } else {
            onSelectedFiles(uris)
        }
    }

    private val documentPickerLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onSelectedFiles(getFilesFromIntent(result.data))
        } else {
            activity.toast("Failed picking document.")
        }
    }

    fun start() {
        createDialogFilePicker().show()
    }

    /**
     * EasyPermissions invokes this method again once the permissions requested under
     * REQUEST_CODE_DOC are granted. The picked documents come back through onActivityResult.
     */
    @AfterPermissionGranted(REQUEST_CODE_DOC)
    @Suppress("DEPRECATION")
    fun pickDocuments() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        // Read access that can be persisted across restarts
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
        activity.startActivityForResult(intent, REQUEST_CODE_DOC)
    }

    fun pickImageMultiple() {
        // The system photo picker is used only from TIRAMISU (API 33). Older devices fall back to
        // an image-only document picker, whose result arrives through onActivityResult under
        // REQUEST_CODE_PHOTO_MULTI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val pickVisualMediaRequest =
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            photoPickerLauncher.launch(pickVisualMediaRequest)
        } else {
            pickImageLegacy(true)
        }
    }

    @AfterPermissionGranted(REQUEST_TAKE_PHOTO)
    @Throws(IOException::class)
    @Suppress("DEPRECATION")
    fun takePhoto() {
        // A null intent means nothing is launched, so no REQUEST_TAKE_PHOTO result will follow.
        val intent = imageCaptureManager.dispatchTakePictureIntent()
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
        }
    }

    @Suppress("DEPRECATION")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unknown request codes are ignored, so the host can forward every result here without
        // filtering it.
        when (requestCode) {
            REQUEST_CODE_DOC, REQUEST_CODE_PHOTO_MULTI -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onSelectedFiles(getFilesFromIntent(data))
                }
            }

            REQUEST_TAKE_PHOTO -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The captured file is reported only when the result is RESULT_OK and the call
                    // returns a non-null URI.
                    val file = imageCaptureManager.notifyMediaStoreDatabase()
                    if (file != null) {
                        onSelectedFiles(listOf(file))
                    }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun pickImageLegacy(isMultiple: Boolean = false) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_CODE_PHOTO_MULTI)
    }

    /**
     * Multi-selection fills clipData, and a single pick usually fills data only. For example,
     * picking three documents gives three ClipData items and a list of three URIs. A null intent
     * gives an empty list.
     */
    private fun getFilesFromIntent(data: Intent?): List<Uri> {
        val listUri = mutableListOf<Uri>()
        val clipData = data?.clipData
        if (clipData != null) {
            for (index in 0 until clipData.itemCount) {
                clipData.getItemAt(index).uri?.let { listUri.add(it) }
            }
        } else {
            data?.data?.let { listUri.add(it) }
        }
        return listUri
    }

    private fun createDialogFilePicker(): AlertDialog {
        return MaterialAlertDialogBuilder(activity).apply {
            setTitle(R.string.file_open_hint)
            val items = arrayOf(
                activity.getString(R.string.file_open_photo),
                activity.getString(R.string.file_open_file)
            )
            // which is the tapped position in items, so index 0 is photos and 1 is files; reorder
            // both together.
            setItems(items) { dialog, which ->
                when (which) {
                    0 -> pickImageMultiple()
                    1 -> pickDocuments()
                }
                dialog.dismiss()
            }
        }.create()
    }

    fun Uri.getFileName(context: Context): String {
        return context.contentResolver.query(this, null, null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) cursor.getString(index) else null
                } else null
            } ?: toString().substringAfterLast('/')
    }
}
