// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec

import org.wordpress.aztec.plugins.IAztecPlugin
import org.wordpress.aztec.source.SourceViewEditText
import org.wordpress.aztec.toolbar.AztecToolbar
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener

/** Ties the visual editor, the optional HTML source editor and the formatting toolbar together. */
class Aztec private constructor(
    val visualEditor: AztecText,
    val sourceEditor: SourceViewEditText?,
    val toolbar: AztecToolbar,
) {

    /** Adds a plugin that takes part in turning the visual text into HTML and back. */
    fun addPlugin(plugin: IAztecPlugin) = apply { visualEditor.plugins += plugin }

    companion object Factory {
        @JvmStatic
        fun with(
            visualEditor: AztecText,
            sourceEditor: SourceViewEditText?,
            toolbar: AztecToolbar,
            toolbarClickListener: IAztecToolbarClickListener,
        ): Aztec {
            toolbar.setEditor(visualEditor, sourceEditor)
            toolbar.setToolbarListener(toolbarClickListener)
            return Aztec(visualEditor, sourceEditor, toolbar)
        }
    }
}
