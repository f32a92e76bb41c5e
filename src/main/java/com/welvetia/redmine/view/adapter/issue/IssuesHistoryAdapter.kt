/*
 * info and notes are rendered as HTML, with images fetched by HtmlHttpImageGetter. Every link tap
 * goes through one listener that opens the browser, rewriting hrefs with the IN_APP_IMAGE_LINK
 * prefix onto the current server first.
 */
package com.welvetia.redmine.view.adapter.issue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.History
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.custom.RedmineHtmlTextView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * The journal of an issue: who, when, the changes and the comment. Links open in the browser; the
 * in-app links HistoryMapper makes for image attachments open that file of the server.
 */
class IssuesHistoryAdapter(data: MutableList<History>) :
    BaseQuickAdapter<History, BaseViewHolder>(R.layout.item_issues_history, data) {

    override fun convert(holder: BaseViewHolder, item: History) {
        holder.setText(R.id.name, item.user?.name)
            .setText(R.id.date, item.createdOn)
            .setGone(R.id.info, item.info.isNullOrBlank())
            .setGone(R.id.notes, item.notes.isNullOrBlank())
        // setHtml runs even for hidden views, with null turned into "", so a reused row drops the
        // previous entry's HTML.
        setHtml(holder.getView(R.id.info), item.info)
        setHtml(holder.getView(R.id.notes), item.notes)
    }

    private fun setHtml(view: RedmineHtmlTextView, text: String?) {
        view.setHtmlText(text.orEmpty(), HtmlHttpImageGetter(view))
        view.setOnClickATagListener { _, _, href ->
            val url = if (href?.startsWith(IN_APP_IMAGE_LINK) == true) {
                (baseUrl() + href.removePrefix(IN_APP_IMAGE_LINK)).toAuthKey()
            } else href
            Utils.openUrlInBrowser(context, url)
            true
        }
    }

    private companion object {
        const val IN_APP_IMAGE_LINK = "https://in_app_image_link"
    }
}
