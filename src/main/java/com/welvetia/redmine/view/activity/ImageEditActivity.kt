/*
 * Hosts an image editor where the user draws, erases, adds lines, rectangles, ellipses and text
 * over a picture, then saves it and uploads it as an attachment. The presenter is built with this
 * activity as its IImageEdit view and gets onCreate from setUI. image() and issueId() read the
 * launch extras, and initEditor builds the ImageEditor and reveals the tool panel. Tool buttons go
 * through onClick to the editor, while the color and text dialogs update the shared brushColor and
 * textSize fields used by later drawing. Saving writes a JPEG and uploads it with
 * UploadFileHelper, and showSuccessAttachmentFile returns the path to the caller as the activity
 * result.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityImageEditorBinding
import com.welvetia.redmine.databinding.ElDialogImageEditAddTextBinding
import com.welvetia.redmine.other.UploadFileHelper
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.timeStamp
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.image.editor.ImageDrawingView
import com.welvetia.redmine.other.image.editor.ImageEditor
import com.welvetia.redmine.other.image.loader.ImageLoader
import com.welvetia.redmine.presenter.ImageEditPresenter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog
import com.welvetia.redmine.view.dialog.ColorPickerDialog

import kotlin.math.roundToInt

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class ImageEditActivity : BaseActivity<ActivityImageEditorBinding>(), EasyPermissions.PermissionCallbacks,
    ImageEditPresenter.IImageEdit, View.OnClickListener {

    /**
     * Built with this activity so the presenter can call back through the IImageEdit methods.
     */
    private val presenter = ImageEditPresenter(this)
    /**
     * Assigned only in initEditor; every tool, dialog and save action reads it, so any of them
     * running earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mImageEditor: ImageEditor
    /**
     * Kept across openings of the text dialog; it stays 14 until the seek bar moves, after which
     * it ranges from 10 to 56.
     */
    private var textSize = 14
    /**
     * Replaced in setUI before the editor exists; initEditor applies whatever value it holds at
     * that moment.
     */
    private var brushColor: Int = 0
    override val isHomeAsUpEnabled = true

    companion object {
        private const val RC_READ_WRITE_STORAGE = 1

        @JvmStatic
        fun start(context: Context, image: String?, issueId: String? = null) {
            context.startActivity(createIntent(context, image, issueId))
        }

        /**
         * The extra keys must match those read by image() and issueId(); an omitted issueId is
         * stored as null and read back as null.
         */
        @JvmStatic
        fun createIntent(context: Context, image: String?, issueId: String? = null): Intent {
            return Intent(context, ImageEditActivity::class.java).apply {
                putExtra("bundle_image", image)
                putExtra("bundle_issue_id", issueId)
                action = Intent.ACTION_VIEW
            }
        }
    }

    override fun createViewBinding(inflater: LayoutInflater) = ActivityImageEditorBinding.inflate(inflater)

    /**
     * brushColor is set before presenter.onCreate so it is ready whenever initEditor runs, and the
     * panel stays hidden until initEditor shows it.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        brushColor = Color.parseColor("#d50000")
        initListener()
        binding.editorPanel.visibility = View.GONE
        presenter.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_image_editor, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for save and home; any other item falls through to super, which supplies its
     * own result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> saveImageToGallery()
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_change_color -> showDialogColor()
            R.id.btn_text -> showAddTextDialog()
            R.id.btn_pen -> mImageEditor.setDrawingMode(ImageDrawingView.Drawer.PEN)
            R.id.btn_eraser -> mImageEditor.brushEraser()
            R.id.btn_line -> mImageEditor.setDrawingMode(ImageDrawingView.Drawer.LINE)
            R.id.btn_rectangle -> mImageEditor.setDrawingMode(ImageDrawingView.Drawer.RECTANGLE)
            R.id.btn_elipse -> mImageEditor.setDrawingMode(ImageDrawingView.Drawer.CIRCLE)
            else -> {
            }
        }
    }

    /**
     * Only a permanent denial sends the user to the app settings screen; an ordinary denial does
     * nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    /**
     * Forwarding lets EasyPermissions dispatch to onPermissionsGranted, onPermissionsDenied and to
     * methods annotated with the matching request code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    override fun issueId(): String? {
        return intent.getStringExtra("bundle_issue_id")
    }

    override fun image(): String? {
        return intent.getStringExtra("bundle_image")
    }

    /**
     * Loads the picture into imgPhotoEdit with a black placeholder, wraps the layout views in the
     * editor, and starts the brush in the current brushColor.
     */
    override fun initEditor(image: String) {
        with(binding) {
            ImageLoader.load(imgPhotoEdit, image, android.R.color.black)
            mImageEditor = ImageEditor.PhotoEditorSDKBuilder(this@ImageEditActivity)
                .parentView(rlParentImage)
                .childView(imgPhotoEdit)
                .deleteView(rlDelete)
                .brushDrawingView(drawingView)
                .buildPhotoEditorSDK()
            mImageEditor.setBrushColor(brushColor)
            editorPanel.visibility = View.VISIBLE
        }
    }

    private fun startUploadFiles(path: String) {
        val helper = UploadFileHelper.Builder(this, this).apply {
            filePaths = (listOf(path))
            listener = (object : UploadFileHelper.ResultListener {
                // Each map entry is passed to the presenter value first and key second; the
                // analytics event is tracked once per batch, not once per file.
                override fun onUploaded(tokens: Map<String, String>) {
                    tokens.forEach { (key, value) ->
                        presenter.addFilesToIssue(value!!, key)
                    }
                    App.getInstance().trackEvent("issue", "attach_file", "Change")
                }

                // The loader dialog follows isUploading, showing while true and dismissing when
                // false.
                override fun onUiProgress(isUploading: Boolean) {
                    Utils.disableChangeOrientation(this@ImageEditActivity, isUploading)
                    if (isUploading) mLoaderDialog.show()
                    else mLoaderDialog.dismiss()
                }

                override fun onError(message: String) {
                    Utils.showMessageSnackbar(this@ImageEditActivity, message)
                }
            })
        }
        helper.start()
    }

    /**
     * Sends the path back under bundle_image_path with RESULT_OK and closes, so a caller that
     * started this for a result receives it.
     */
    override fun showSuccessAttachmentFile(filePath: String) {
        val intent = Intent().apply {
            putExtra("bundle_image_path", filePath)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showErrorAttachmentFile() {

    }

    /**
     * EasyPermissions can run this again once RC_READ_WRITE_STORAGE is granted. The file is named
     * from the app name and a timestamp; a null or blank path shows a toast and uploads nothing.
     */
    @AfterPermissionGranted(RC_READ_WRITE_STORAGE)
    private fun saveImageToGallery() {
        val path = mImageEditor.saveImage(getString(R.string.app_name), "IMG_${timeStamp()}.jpg")
        if (path.isNullOrBlank()) {
            toast("Error saved!")
        } else {
            startUploadFiles(path)
        }
    }

    private fun showDialogColor() {
        // Opens preset to the current color; the chosen color is both stored and applied so later
        // text and shapes use it too.
        ColorPickerDialog(this, brushColor) { color: Int ->
            brushColor = color
            mImageEditor.setBrushColor(brushColor)
        }.show()
    }

    private fun showAddTextDialog() {
        val binding = ElDialogImageEditAddTextBinding.inflate(layoutInflater, null, false)
        val dialog = RoundedBottomSheetDialog(this, binding.root)
        with(binding) {
            // With max 46 the size runs from 10 to 56: progress 0 gives 10, progress 6 gives 16,
            // progress 46 gives 56.
            seekTextSize.max = 46
            // Seek bar progress maps to text sizes starting at 10
            seekTextSize.onChange {
                textSize = (10f + it * 1).roundToInt()
                textPreview.textSize = textSize.toFloat()
            }
            inputText.onChange {
                textPreview.text = it
            }
            tvImageEditAddTextClose.setOnClickListener {
                dialog.cancel()
            }
            // Adds the typed text with the current size and color, then switches to TEXT mode; the
            // close button dismisses without adding anything.
            tvImageEditAddText.setOnClickListener {
                val text = inputText.text.toString()
                mImageEditor.addText(text, textSize, brushColor)
                mImageEditor.setDrawingMode(ImageDrawingView.Drawer.TEXT)
                dialog.cancel()
            }
        }
        dialog.show()
    }

    /**
     * All tool buttons share one listener, and onClick tells them apart by id; any id it doesn't
     * list is ignored.
     */
    private fun initListener() {
        with(binding) {
            btnChangeColor.setOnClickListener(this@ImageEditActivity)
            btnPen.setOnClickListener(this@ImageEditActivity)
            btnEraser.setOnClickListener(this@ImageEditActivity)
            btnLine.setOnClickListener(this@ImageEditActivity)
            btnRectangle.setOnClickListener(this@ImageEditActivity)
            btnElipse.setOnClickListener(this@ImageEditActivity)
            btnText.setOnClickListener(this@ImageEditActivity)
        }
    }
}
