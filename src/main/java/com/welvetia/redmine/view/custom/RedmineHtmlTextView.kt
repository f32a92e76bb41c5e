package com.welvetia.redmine.view.custom

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import com.welvetia.redmine.other.extensions.baseUrl
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Shows a text of the Redmine server: HTML as sent, or plain text (Textile/Markdown sources come
 * as such) with its line breaks kept. Links and images that name a path of the server
 * ("/attachments/...") get the server's address.
 */
class RedmineHtmlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : HtmlTextView(context, attrs, defStyleAttr) {

    fun setHtmlText(text: String, imageGetter: Html.ImageGetter?) {
        val html = if (HTML_TAG.containsMatchIn(text)) text
        else TextUtils.htmlEncode(text).replace("\n", "<br>")
        setHtml(html.replace(SERVER_PATH) { "${it.groupValues[1]}=\"${baseUrl()}" }, imageGetter)
    }

    private companion object {
        val HTML_TAG = Regex("</?[a-zA-Z][^>]*>")
        val SERVER_PATH = Regex("(src|href)=\"/")
    }
}
