/*
 * Activity-result contract that launches an image picker from the given Activity and returns the
 * file paths of the selected images. The picker uses flat browsing rather than folder mode, offers
 * a camera option, and shows titles taken from string resources.
 */
package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.welvetia.redmine.R
import com.nguyenhoanglam.imagepicker.model.Image
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker

class SelectImageContract: ActivityResultContract<Activity, List<String>>() {
    override fun createIntent(context: Context, input: Activity): Intent {
        return ImagePicker.with(input)
            .setFolderMode(false)
            .setToolbarColor("#957AFF")
            .setStatusBarColor("#6e5abf")
            .setToolbarTextColor("#FFFFFF")
            .setToolbarIconColor("#FFFFFF")
            .setFolderTitle(context.getString(R.string.file_select_photo))
            .setShowCamera(true)
            .setImageTitle(context.getString(R.string.file_tap_to_select))
            .intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<String> {
        return if (resultCode == Activity.RESULT_OK) {
            // On success the picked Image objects are read from the result extras and reduced to
            // their paths. A missing extra or a cancelled result gives an empty list, so callers
            // never receive null.
            intent?.getParcelableArrayListExtra<Image>("ImagePickerImages")
                ?.map { it.path } ?: listOf()
        } else {
            listOf()
        }
    }
}
