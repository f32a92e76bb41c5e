// Stands in for com.amulyakhare.textdrawable.TextDrawable of the TextDrawable library (not served
// here); own code, written from the callers in this project.
package com.amulyakhare.textdrawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.Shape

/** A shape filled with a colour and a short text centred on it, sized to the bounds. */
class TextDrawable private constructor(shape: Shape, shapeColor: Int, text: String, builder: Builder) : ShapeDrawable(shape) {

    private val text = if (builder.upperCase) text.uppercase() else text
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        typeface = builder.font
        isFakeBoldText = builder.bold
        textAlign = Paint.Align.CENTER
    }

    init {
        paint.color = shapeColor
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val r = bounds
        textPaint.textSize = minOf(r.width(), r.height()) / 2f
        val baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint)
    }

    /** Collects the text style between beginConfig and endConfig, then builds the drawable. */
    class Builder internal constructor() {
        internal var textColor = Color.WHITE
        internal var font: Typeface = Typeface.DEFAULT
        internal var bold = false
        internal var upperCase = false

        fun beginConfig() = this
        fun endConfig() = this
        fun textColor(color: Int) = apply { textColor = color }
        fun useFont(typeface: Typeface) = apply { font = typeface }
        fun bold() = apply { bold = true }
        fun toUpperCase() = apply { upperCase = true }

        /** A circle in the given colour with the text on it. */
        fun buildRound(text: String, color: Int) = TextDrawable(OvalShape(), color, text, this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
