// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.plugins.visual2html

import org.wordpress.aztec.plugins.IAztecPlugin

/** Rewrites the HTML made from the visual text. */
interface IHtmlPostprocessor : IAztecPlugin {
    fun onHtmlProcessed(source: String): String
}
