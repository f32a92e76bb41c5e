// Stands in for org.sufficientlysecure.htmltextview.HtmlTextView of the html-textview library (not
// served here); own code, written from the callers in this project.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

/** A text view that shows HTML, with tappable links that go to the listener first. */
open class HtmlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** Told of a tapped link; returning true means it was handled, false opens the link as usual. */
    fun interface OnClickATagListener {
        fun onClick(widget: View, spannedText: String, href: String?): Boolean
    }

    private var onClickATagListener: OnClickATagListener? = null

    fun setOnClickATagListener(listener: OnClickATagListener?) {
        onClickATagListener = listener
    }

    /** Shows the HTML; images are fetched through the getter when one is given. */
    fun setHtml(html: String, imageGetter: Html.ImageGetter? = null) {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null))
        for (link in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(link)
            val end = text.getSpanEnd(link)
            val flags = text.getSpanFlags(link)
            val linkText = text.subSequence(start, end).toString()
            text.removeSpan(link)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (onClickATagListener?.onClick(widget, linkText, link.url) != true) link.onClick(widget)
                }
            }, start, end, flags)
        }
        // Paragraphs leave line breaks at the end, which would show as empty lines.
        while (text.isNotEmpty() && text.last().isWhitespace()) text.delete(text.length - 1, text.length)
        setText(text)
        movementMethod = LinkMovementMethod.getInstance()
    }
}
