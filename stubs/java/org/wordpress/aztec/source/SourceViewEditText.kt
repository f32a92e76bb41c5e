// Stands in for the HTML editor library Aztec (org.wordpress.aztec, not served here); own code,
// written from the callers in this project.
package org.wordpress.aztec.source

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import org.wordpress.aztec.AztecText

/** The HTML source editor: shows the HTML as text, its tags greyed. */
class SourceViewEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var onImeBackListener: AztecText.OnImeBackListener? = null

    fun setOnImeBackListener(listener: AztecText.OnImeBackListener?) {
        onImeBackListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) onImeBackListener?.onImeBack()
        return super.onKeyPreIme(keyCode, event)
    }

    fun displayStyledAndFormattedHtml(source: String) {
        val text = SpannableStringBuilder(source)
        TAG.findAll(source).forEach {
            text.setSpan(ForegroundColorSpan(Color.GRAY), it.range.first, it.range.last + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        setText(text)
    }

    /** The HTML as typed, without the styling. */
    fun getPureHtml(): String = text?.toString().orEmpty()

    private companion object {
        val TAG = Regex("<[^<>]*>")
    }
}
