package com.welvetia.redmine.other.priority

import android.graphics.Color

/**
 * A priority colour scheme. name is the CSS class the server gives issues of that priority
 * ("scheme-0" .. "scheme-8"); schemes with a background show the priority label filled.
 */
abstract class ColorScheme(val name: String, private val hex: String, val hasBackground: Boolean = false) {
    fun color(): Int = Color.parseColor(hex)
}

object ColorScheme0 : ColorScheme("scheme-0", "#9e9e9e")
object ColorScheme1 : ColorScheme("scheme-1", "#d50000", true)
object ColorScheme2 : ColorScheme("scheme-2", "#f4511e", true)
object ColorScheme3 : ColorScheme("scheme-3", "#616161")
object ColorScheme4 : ColorScheme("scheme-4", "#039be5")
object ColorScheme5 : ColorScheme("scheme-5", "#33b679")
object ColorScheme6 : ColorScheme("scheme-6", "#8e24aa")
object ColorScheme7 : ColorScheme("scheme-7", "#f6bf26")
object ColorScheme8 : ColorScheme("scheme-8", "#795548")
