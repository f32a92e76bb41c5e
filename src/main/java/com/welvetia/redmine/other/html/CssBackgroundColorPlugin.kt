/*
 * Before spans are converted to HTML, copies each background-colour span's colorHex into its CSS
 * style attributes, so the colour appears in the output markup.
 */
package com.welvetia.redmine.other.html

import android.text.SpannableStringBuilder

import org.wordpress.aztec.plugins.visual2html.ISpanPreprocessor
import org.wordpress.aztec.source.CssStyleFormatter

class CssBackgroundColorPlugin : ISpanPreprocessor {
    companion object {
        private const val CSS_BACKGROUND_COLOR_ATTRIBUTE = "background-color"
    }

    override fun beforeSpansProcessed(spannable: SpannableStringBuilder) {
        // The containment check keeps an existing background-color entry and avoids adding a
        // duplicate when the text is processed more than once.
        spannable.getSpans(0, spannable.length, AztecBackgroundColorSpan::class.java).forEach { span ->
            if (!CssStyleFormatter.containsStyleAttribute(span.attributes, CSS_BACKGROUND_COLOR_ATTRIBUTE)) {
                CssStyleFormatter.addStyleAttribute(span.attributes, CSS_BACKGROUND_COLOR_ATTRIBUTE, span.colorHex)
            }
        }
    }
}
