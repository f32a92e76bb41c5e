// Stands in for com.nbsp.materialfilepicker.MaterialFilePicker of the MaterialFilePicker library
// (not served here); own code, written from the callers in this project.
package com.nbsp.materialfilepicker

import android.app.Activity
import android.content.Intent
import com.nbsp.materialfilepicker.ui.FilePickerActivity

/**
 * Builds the intent of the file picker screen (FilePickerActivity, to be declared in the
 * manifest). Its result carries the chosen path under FilePickerActivity.RESULT_FILE_PATH.
 */
class MaterialFilePicker {

    private lateinit var activity: Activity
    private var hiddenFiles = false

    fun withActivity(activity: Activity) = apply { this.activity = activity }

    /** No name filter is ever set here, so there is nothing to apply to directories either way. */
    fun withFilterDirectories(filterDirectories: Boolean) = this

    /** Whether files and folders whose names start with a dot are listed. */
    fun withHiddenFiles(show: Boolean) = apply { hiddenFiles = show }

    val intent: Intent
        get() = Intent(activity, FilePickerActivity::class.java)
            .putExtra(FilePickerActivity.EXTRA_HIDDEN_FILES, hiddenFiles)
}
