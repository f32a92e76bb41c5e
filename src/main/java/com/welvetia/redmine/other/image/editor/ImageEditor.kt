/*
 * The builder collects the views: the layout and the drawing layer are required, while the picture
 * and delete views are optional. Colour, mode and eraser calls pass straight to the drawing layer.
 * Texts are added as children of the layout, and each gets its own touch listener that moves it by
 * translation and shows the delete view only while it is held. saveImage hides the delete view,
 * renders the whole layout onto a bitmap cropped to the picture's bounds and writes it as a JPEG.
 */
package com.welvetia.redmine.other.image.editor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Environment
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welvetia.redmine.databinding.PhotoEditorSdkTextItemListBinding
import java.io.File
import java.io.FileOutputStream

/**
 * Edits a picture shown in a layout: the drawing layer draws over it, texts are placed on it and
 * dragged around (dropping one on the delete view removes it), and saveImage writes what the
 * layout shows to a JPEG file.
 */
class ImageEditor private constructor(builder: PhotoEditorSDKBuilder) {

    private val context: Context = builder.context
    /**
     * Building without parentView throws NullPointerException here, and building without
     * drawingView throws it below.
     */
    private val parentView: ViewGroup = builder.parentView!!
    private val childView: ImageView? = builder.childView
    private val deleteView: View? = builder.deleteView
    private val drawingView: ImageDrawingView = builder.drawingView!!

    class PhotoEditorSDKBuilder(val context: Context) {
        var parentView: ViewGroup? = null
        var childView: ImageView? = null
        var deleteView: View? = null
        var drawingView: ImageDrawingView? = null

        fun parentView(parentView: ViewGroup) = apply { this.parentView = parentView }

        fun childView(childView: ImageView) = apply { this.childView = childView }

        fun deleteView(deleteView: View) = apply { this.deleteView = deleteView }

        fun brushDrawingView(drawingView: ImageDrawingView) = apply { this.drawingView = drawingView }

        fun buildPhotoEditorSDK() = ImageEditor(this)
    }

    fun setBrushColor(color: Int) {
        drawingView.brushColor = color
    }

    fun setDrawingMode(mode: ImageDrawingView.Drawer) {
        drawingView.drawer = mode
    }

    fun brushEraser() {
        drawingView.brushEraser()
    }

    /**
     * Places a text (size in sp) in the middle of the picture; it can then be dragged.
     */
    fun addText(text: String, textSize: Int, color: Int) {
        // Inflated against parentView but not attached, so addView below attaches it once with the
        // centring params.
        val textView = PhotoEditorSdkTextItemListBinding.inflate(LayoutInflater.from(context), parentView, false).root
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        textView.setTextColor(color)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
        parentView.addView(textView, params)
        // Dragging changes only the translation, so the text keeps its centred layout position
        // underneath.
        makeDraggable(textView)
    }

    /**
     * Writes the edited picture to Pictures/<folderName>/<imageName> in the app's files and
     * returns its path, or null when it could not be written.
     */
    fun saveImage(folderName: String, imageName: String): String? {
        // Hidden first so that it is not drawn into the saved picture; it stays hidden afterwards.
        deleteView?.visibility = View.GONE
        return try {
            val bounds = pictureBounds()
            // A picture view that has not been laid out gives zero width or height, which makes
            // createBitmap throw, and the catch then returns null.
            val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // For a picture at left 0 and top 120, sized 1080 by 800, the layout's band from y 120
            // to 920 fills the bitmap and everything else is clipped.
            canvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
            parentView.draw(canvas)
            // Falls back to internal files when external storage is not available.
            val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir, folderName)
            folder.mkdirs()
            val file = File(folder, imageName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "Image not saved: ${e.message}")
            null
        }
    }

    /** The part of the layout the picture covers; the whole layout without a picture view. */
    private fun pictureBounds(): Rect {
        val image = childView ?: return Rect(0, 0, parentView.width, parentView.height)
        // These edges are in parentView's coordinates when the picture view is a direct child of
        // it.
        return Rect(image.left, image.top, image.right, image.bottom)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun makeDraggable(view: View) {
        // Kept per text view, so each text tracks its own drag.
        var lastX = 0f
        var lastY = 0f
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates do not move with the view's translation, so each
                    // step's delta is the finger's true travel.
                    lastX = event.rawX
                    lastY = event.rawY
                    deleteView?.visibility = View.VISIBLE
                }
                MotionEvent.ACTION_MOVE -> {
                    v.translationX += event.rawX - lastX
                    v.translationY += event.rawY - lastY
                    lastX = event.rawX
                    lastY = event.rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Only a real release over the delete view removes the text; a cancel just
                    // ends the drag.
                    if (event.actionMasked == MotionEvent.ACTION_UP && isOver(deleteView, event)) {
                        parentView.removeView(v)
                    }
                    deleteView?.visibility = View.GONE
                }
            }
            // Consuming every event keeps the whole gesture on the text, so the views beneath it
            // do not receive it.
            true
        }
    }

    private fun isOver(target: View?, event: MotionEvent): Boolean {
        if (target == null || target.visibility != View.VISIBLE) return false
        val location = IntArray(2)
        target.getLocationOnScreen(location)
        // This rectangle and rawX/rawY are both in screen coordinates, so the layout's own offset
        // does not matter.
        val rect = Rect(location[0], location[1], location[0] + target.width, location[1] + target.height)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    companion object {
        private const val TAG = "ImageEditor"
    }
}
