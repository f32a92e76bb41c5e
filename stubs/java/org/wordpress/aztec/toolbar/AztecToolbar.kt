// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.toolbar

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.AztecTextFormat
import org.wordpress.aztec.source.SourceViewEditText

/**
 * The formatting bar: bold, italic, underline and strikethrough for the selected text, and a
 * button that switches between the visual editor and the HTML source.
 */
class AztecToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var editor: AztecText? = null
    private var sourceEditor: SourceViewEditText? = null
    private var listener: IAztecToolbarClickListener? = null
    private val formatButtons = mutableListOf<Button>()

    init {
        orientation = HORIZONTAL
        for ((format, label) in LABELS) {
            formatButtons += addButton(label) {
                listener?.onToolbarFormatButtonClicked(format, false)
                editor?.toggleFormatting(format)
            }
        }
        addButton("</>") {
            val listener = listener
            if (listener != null) listener.onToolbarHtmlButtonClicked() else toggleEditorMode()
        }
    }

    /** The visual editor shows first; the source editor is hidden until toggleEditorMode. */
    fun setEditor(editor: AztecText, sourceEditor: SourceViewEditText?) {
        this.editor = editor
        this.sourceEditor = sourceEditor
        editor.visibility = VISIBLE
        sourceEditor?.visibility = GONE
    }

    fun setToolbarListener(listener: IAztecToolbarClickListener?) {
        this.listener = listener
    }

    /** Switches between the editors, carrying the HTML over; the format buttons work in the visual one only. */
    fun toggleEditorMode() {
        val visual = editor ?: return
        val source = sourceEditor ?: return
        val toSource = visual.visibility == VISIBLE
        if (toSource) source.displayStyledAndFormattedHtml(visual.toFormattedHtml()) else visual.fromHtml(source.getPureHtml())
        visual.visibility = if (toSource) GONE else VISIBLE
        source.visibility = if (toSource) VISIBLE else GONE
        formatButtons.forEach { it.isEnabled = !toSource }
    }

    private fun addButton(label: String, onClick: () -> Unit) =
        Button(context, null, android.R.attr.borderlessButtonStyle).apply {
            text = label
            isAllCaps = false
            minWidth = 0
            minimumWidth = 0
            setOnClickListener { onClick() }
            this@AztecToolbar.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

    private companion object {
        val LABELS = listOf(
            AztecTextFormat.FORMAT_BOLD to "B",
            AztecTextFormat.FORMAT_ITALIC to "I",
            AztecTextFormat.FORMAT_UNDERLINE to "U",
            AztecTextFormat.FORMAT_STRIKETHROUGH to "S",
        )
    }
}
