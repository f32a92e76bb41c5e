/*
 * Each init call rebuilds the palette from scratch, slicing the colours into rows of five oval
 * swatches. The selected ring is drawn at build time, so showing a different selection needs
 * another init call.
 */
package com.welvetia.redmine.view.custom.color

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.welvetia.redmine.other.extensions.dip

/**
 * Round colour swatches in rows; the selected colour is ringed and a tap reports the colour.
 */
class ColorPickerPalette @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun init(colors: IntArray, selectedColor: Int, onColorSelected: (Int) -> Unit) {
        removeAllViews()
        val size = dip(SWATCH_SIZE)
        val margin = dip(SWATCH_MARGIN)
        // chunked(5) splits 12 colours into rows of 5, 5 and 2; an empty array leaves the palette
        // empty.
        colors.toList().chunked(COLUMNS).forEach { rowColors ->
            val row = LinearLayout(context).apply { orientation = HORIZONTAL }
            rowColors.forEach { color ->
                val swatch = View(context).apply {
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(color)
                        // The match compares the whole int, alpha included.
                        if (color == selectedColor) setStroke(dip(3), Color.DKGRAY)
                    }
                    // Alpha is masked off for the description, so 0xFF336699 reads as "#336699".
                    contentDescription = String.format("#%06X", 0xFFFFFF and color)
                    setOnClickListener { onColorSelected(color) }
                }
                // Each swatch is 40dp with 6dp on every side, which takes 52dp per swatch and
                // 260dp for a full row.
                row.addView(swatch, LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
            }
            addView(row)
        }
    }

    private companion object {
        const val COLUMNS = 5
        const val SWATCH_SIZE = 40
        const val SWATCH_MARGIN = 6
    }
}
