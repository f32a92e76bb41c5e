package com.welvetia.redmine.other.image.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.welvetia.redmine.other.extensions.dip

/**
 * The layer drawn over the picture being edited: free lines, straight lines, rectangles and
 * ellipses in the brush colour, or the eraser, which takes drawn strokes away again. In TEXT mode
 * it draws nothing and leaves the touches to the texts placed on the picture.
 */
class ImageDrawingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Drawer { PEN, LINE, RECTANGLE, CIRCLE, TEXT }

    var drawer: Drawer = Drawer.PEN
        set(value) {
            field = value
            isEraser = false
        }

    var brushColor: Int
        get() = brushPaint.color
        set(value) {
            brushPaint.color = value
            isEraser = false
        }

    private var isEraser = false

    private val brushPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = dip(4).toFloat()
    }

    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = dip(24).toFloat()
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    /** What has been drawn so far; the stroke in progress is drawn over it until it ends. */
    private var layer: Bitmap? = null
    private var layerCanvas: Canvas? = null
    private val stroke = Path()
    private var startX = 0f
    private var startY = 0f
    private var isDrawing = false

    /** Switches to the eraser, keeping the shape mode for when a colour or mode is picked again. */
    fun brushEraser() {
        isEraser = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        val old = layer
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { bitmap ->
            layerCanvas = Canvas(bitmap).apply { old?.let { drawBitmap(it, 0f, 0f, null) } }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        if (isDrawing && !isEraser) canvas.drawPath(stroke, brushPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawer == Drawer.TEXT && !isEraser) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                stroke.reset()
                stroke.moveTo(x, y)
                isDrawing = true
            }
            MotionEvent.ACTION_MOVE -> {
                shapeTo(x, y)
                // The eraser works on the layer at once, so the picture shows through as it moves.
                if (isEraser) {
                    layerCanvas?.drawPath(stroke, eraserPaint)
                    stroke.reset()
                    stroke.moveTo(x, y)
                }
            }
            MotionEvent.ACTION_UP -> {
                shapeTo(x, y)
                layerCanvas?.drawPath(stroke, if (isEraser) eraserPaint else brushPaint)
                stroke.reset()
                isDrawing = false
            }
            MotionEvent.ACTION_CANCEL -> {
                stroke.reset()
                isDrawing = false
            }
            else -> return false
        }
        invalidate()
        return true
    }

    /** Brings the stroke in progress to the touch point, as a free line or as the chosen shape. */
    private fun shapeTo(x: Float, y: Float) {
        if (isEraser || drawer == Drawer.PEN) {
            stroke.lineTo(x, y)
            return
        }
        stroke.reset()
        when (drawer) {
            Drawer.LINE -> {
                stroke.moveTo(startX, startY)
                stroke.lineTo(x, y)
            }
            Drawer.RECTANGLE -> stroke.addRect(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            Drawer.CIRCLE -> stroke.addOval(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y), Path.Direction.CW)
            else -> Unit
        }
    }
}
