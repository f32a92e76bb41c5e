// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.plugins.html2visual

import org.wordpress.aztec.plugins.IAztecPlugin

/** Rewrites HTML before it is loaded into the visual editor. */
interface IHtmlPreprocessor : IAztecPlugin {
    fun beforeHtmlProcessed(source: String): String
}
