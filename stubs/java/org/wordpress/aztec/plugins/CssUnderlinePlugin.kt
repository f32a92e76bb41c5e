// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.plugins

import org.wordpress.aztec.plugins.html2visual.IHtmlPreprocessor
import org.wordpress.aztec.plugins.visual2html.IHtmlPostprocessor

/** Writes underline as a CSS text-decoration span instead of <u>, and reads such spans back as underline. */
class CssUnderlinePlugin : IHtmlPreprocessor, IHtmlPostprocessor {

    override fun beforeHtmlProcessed(source: String) = CSS_UNDERLINE.replace(source, "<u>$1</u>")

    override fun onHtmlProcessed(source: String) =
        source.replace("<u>", "<span style=\"text-decoration: underline;\">").replace("</u>", "</span>")

    private companion object {
        val CSS_UNDERLINE = Regex("<span style=\"text-decoration:\\s*underline;?\">(.*?)</span>", RegexOption.DOT_MATCHES_ALL)
    }
}
