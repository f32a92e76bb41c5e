// Stands in for com.amulyakhare.textdrawable.util.ColorGenerator of the TextDrawable library (not
// served here); own code, written from the callers in this project.
package com.amulyakhare.textdrawable.util

import kotlin.math.abs

/** Picks a colour from a palette by the key's hash, so one key always gets the same colour. */
class ColorGenerator private constructor(private val colors: List<Int>) {

    fun getColor(key: Any): Int = colors[abs(key.hashCode() % colors.size)]

    companion object {
        /** Material design 500 shades. */
        @JvmField
        val MATERIAL = ColorGenerator(listOf(
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFFF9800, 0xFFFF5722, 0xFF795548,
            0xFF607D8B
        ).map { it.toInt() })

        /** Darker, muted shades. */
        @JvmField
        val DEFAULT = ColorGenerator(listOf(
            0xFFC62828, 0xFFAD1457, 0xFF6A1B9A, 0xFF283593, 0xFF1565C0, 0xFF00838F, 0xFF2E7D32,
            0xFF9E9D24, 0xFFEF6C00, 0xFF4E342E, 0xFF37474F
        ).map { it.toInt() })
    }
}
