// Stands in for com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker of the ImagePicker
// library (not served here); own code, written from the callers in this project.
package com.nguyenhoanglam.imagepicker.ui.imagepicker

import android.app.Activity
import android.content.Intent

/**
 * Builds the intent of the image picker screen (ImagePickerActivity, to be declared in the
 * manifest). Its result carries the picked images under ImagePickerActivity.EXTRA_IMAGES.
 */
class ImagePicker private constructor(activity: Activity) {

    val intent = Intent(activity, ImagePickerActivity::class.java)

    /** In folder mode the screen is titled with the folder title, else with the image title. */
    fun setFolderMode(folderMode: Boolean) = apply { intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_MODE, folderMode) }

    fun setFolderTitle(title: String) = apply { intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_TITLE, title) }

    fun setImageTitle(title: String) = apply { intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_TITLE, title) }

    /** Whether the list starts with an entry that takes a new photo with the camera. */
    fun setShowCamera(showCamera: Boolean) = apply { intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera) }

    /** Colours as "#RRGGBB". */
    fun setToolbarColor(color: String) = apply { intent.putExtra(ImagePickerActivity.EXTRA_TOOLBAR_COLOR, color) }

    fun setStatusBarColor(color: String) = apply { intent.putExtra(ImagePickerActivity.EXTRA_STATUS_BAR_COLOR, color) }

    fun setToolbarTextColor(color: String) = apply { intent.putExtra(ImagePickerActivity.EXTRA_TOOLBAR_TEXT_COLOR, color) }

    /** The screen's toolbar carries no icons, so this colour has nothing to tint. */
    fun setToolbarIconColor(color: String) = this

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImagePicker(activity)
    }
}
