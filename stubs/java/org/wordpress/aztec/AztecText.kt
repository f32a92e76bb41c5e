// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.text.HtmlCompat
import org.wordpress.aztec.plugins.IAztecPlugin
import org.wordpress.aztec.plugins.html2visual.IHtmlPreprocessor
import org.wordpress.aztec.plugins.visual2html.IHtmlPostprocessor
import org.wordpress.aztec.plugins.visual2html.ISpanPreprocessor
import org.xml.sax.Attributes

/**
 * The visual editor: an edit text that loads HTML into styled text (fromHtml) and gives the
 * styled text back as HTML (toFormattedHtml), passing both through the plugins.
 */
open class AztecText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /** Told when back is pressed while the keyboard is shown for this editor. */
    interface OnImeBackListener {
        fun onImeBack()
    }

    interface AttributePredicate {
        fun matches(attrs: Attributes): Boolean
    }

    internal val plugins = mutableListOf<IAztecPlugin>()

    private var onImeBackListener: OnImeBackListener? = null

    fun setOnImeBackListener(listener: OnImeBackListener?) {
        onImeBackListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onImeBackListener?.onImeBack()
        return super.onKeyPreIme(keyCode, event)
    }

    fun fromHtml(source: String) {
        val html = plugins.filterIsInstance<IHtmlPreprocessor>().fold(source) { text, plugin -> plugin.beforeHtmlProcessed(text) }
        setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).trimEnd())
    }

    /** The text as HTML, one paragraph per line. */
    fun toFormattedHtml(): String {
        val text = SpannableStringBuilder(this.text ?: "")
        plugins.filterIsInstance<ISpanPreprocessor>().forEach { it.beforeSpansProcessed(text) }
        val html = HtmlCompat.toHtml(text, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
        return plugins.filterIsInstance<IHtmlPostprocessor>().fold(html) { result, plugin -> plugin.onHtmlProcessed(result) }.trim()
    }

    /** The attributes of every element of the HTML that the predicate accepts. */
    fun getAllElementAttributes(predicate: AttributePredicate): List<AztecAttributes> =
        START_TAG.findAll(toFormattedHtml()).map { tag ->
            AztecAttributes().apply {
                ATTRIBUTE.findAll(tag.groupValues[1]).forEach { setValue(it.groupValues[1], it.groupValues[2]) }
            }
        }.filter { predicate.matches(it) }.toList()

    /** Applies the format to the selected text, or takes it off where the selection already has it all over. */
    fun toggleFormatting(format: AztecTextFormat) {
        val editable = text ?: return
        val start = selectionStart
        val end = selectionEnd
        if (start >= end) return
        val spans = editable.getSpans(start, end, Any::class.java).filter { format.isSpan(it) }
        if (spans.none { editable.getSpanStart(it) <= start && editable.getSpanEnd(it) >= end }) {
            editable.setSpan(format.newSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            return
        }
        spans.forEach { span ->
            val spanStart = editable.getSpanStart(span)
            val spanEnd = editable.getSpanEnd(span)
            editable.removeSpan(span)
            if (spanStart < start) editable.setSpan(format.newSpan(), spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            if (spanEnd > end) editable.setSpan(format.newSpan(), end, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    private companion object {
        val START_TAG = Regex("<([a-zA-Z][^<>]*)>")
        val ATTRIBUTE = Regex("([\\w:-]+)\\s*=\\s*\"([^\"]*)\"")
    }
}
