/*
 * Shows a fixed palette in a bottom sheet; the palette view gets the colours and the current one,
 * and its callback passes the tapped colour on and then closes the sheet.
 */
package com.welvetia.redmine.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import com.welvetia.redmine.databinding.ElDialogColorPickerBinding
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog

/**
 * Bottom sheet with a palette of colours, the selected one ringed; picking one reports it and
 * closes the sheet.
 */
class ColorPickerDialog(context: Context, selectedColor: Int, onColorSelected: (Int) -> Unit) :
    RoundedBottomSheetDialog(context,
        ElDialogColorPickerBinding.inflate(LayoutInflater.from(context), null, false).root) {

    init {
        ElDialogColorPickerBinding.bind(dialogView).colorPalette.init(COLORS, selectedColor) { color ->
            onColorSelected(color)
            // Closing right after the callback means one tap gives one report.
            dismiss()
        }
    }

    private companion object {
        /**
         * Fifteen #rrggbb strings, parsed once for all instances, in this order, into the packed
         * colour ints the palette takes.
         */
        val COLORS = listOf(
            "#d50000", "#e67c73", "#f4511e", "#f6bf26", "#33b679",
            "#0b8043", "#039be5", "#3f51b5", "#7986cb", "#8e24aa",
            "#795548", "#616161", "#9e9e9e", "#000000", "#ffffff"
        ).map { Color.parseColor(it) }.toIntArray()
    }
}
