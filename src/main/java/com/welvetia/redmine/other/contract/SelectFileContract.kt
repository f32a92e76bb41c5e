/*
 * Activity-result contract that opens the file picker from the given Activity and returns the
 * chosen path as a list. This gives callers the same List<String> result shape as the image
 * contract.
 */
package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.nbsp.materialfilepicker.MaterialFilePicker

class SelectFileContract: ActivityResultContract<Activity, List<String>>() {
    override fun createIntent(context: Context, input: Activity): Intent {
        return MaterialFilePicker()
            .withActivity(input).withFilterDirectories(true).withHiddenFiles(true)
            .intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<String> {
        return if (resultCode == Activity.RESULT_OK) {
            // A result other than RESULT_OK, or a missing or empty path, yields an empty list. A
            // picked file yields a list of exactly one path.
            val filePath = intent?.getStringExtra("result_file_path")
            if (!filePath.isNullOrEmpty()) {
                arrayListOf(filePath)
            } else listOf()
        } else {
            listOf()
        }
    }
}
