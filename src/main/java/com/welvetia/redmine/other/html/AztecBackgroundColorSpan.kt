package com.welvetia.redmine.other.html

import android.text.style.BackgroundColorSpan
import androidx.annotation.ColorInt

import org.wordpress.aztec.AztecAttributes

/**
 * A background colour in the HTML editor's text, with the attributes of the element it came from;
 * CssBackgroundColorPlugin writes colorHex into their style before the text becomes HTML.
 */
class AztecBackgroundColorSpan(
    @ColorInt color: Int,
    var attributes: AztecAttributes = AztecAttributes()
) : BackgroundColorSpan(color) {

    /** The colour as "#RRGGBB". */
    val colorHex: String
        get() = String.format("#%06X", 0xFFFFFF and backgroundColor)
}
