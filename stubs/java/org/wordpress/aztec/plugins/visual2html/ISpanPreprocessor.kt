// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.plugins.visual2html

import android.text.SpannableStringBuilder
import org.wordpress.aztec.plugins.IAztecPlugin

/** Works on a copy of the visual text before it is turned into HTML. */
interface ISpanPreprocessor : IAztecPlugin {
    fun beforeSpansProcessed(spannable: SpannableStringBuilder)
}
