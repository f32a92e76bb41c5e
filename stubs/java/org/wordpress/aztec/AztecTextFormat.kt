// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec

import android.graphics.Typeface
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

/** A text format the toolbar can apply. */
interface ITextFormat

/** The inline formats of the toolbar, each with the span that carries it in the text. */
enum class AztecTextFormat : ITextFormat {
    FORMAT_BOLD {
        override fun newSpan() = StyleSpan(Typeface.BOLD)
        override fun isSpan(span: Any) = span is StyleSpan && span.style == Typeface.BOLD
    },
    FORMAT_ITALIC {
        override fun newSpan() = StyleSpan(Typeface.ITALIC)
        override fun isSpan(span: Any) = span is StyleSpan && span.style == Typeface.ITALIC
    },
    FORMAT_UNDERLINE {
        override fun newSpan() = UnderlineSpan()
        override fun isSpan(span: Any) = span.javaClass == UnderlineSpan::class.java
    },
    FORMAT_STRIKETHROUGH {
        override fun newSpan() = StrikethroughSpan()
        override fun isSpan(span: Any) = span is StrikethroughSpan
    };

    abstract fun newSpan(): Any
    abstract fun isSpan(span: Any): Boolean
}
