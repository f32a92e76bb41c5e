/*
 * Shows a text custom field by rendering the item's data as HTML, with images fetched over HTTP
 * and tapped links opened in the browser.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.view.custom.RedmineHtmlTextView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class CustomFieldTextProvider : BaseItemProvider<IssueDetailEntity>() {

    override val itemViewType: Int = 5

    override val layoutId: Int = R.layout.item_issue_detail_type_custom_field_text

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        val title = helper.getView<RedmineHtmlTextView>(R.id.title)
        // Any value is shown through toString(), so data that is not a string still renders as
        // text.
        title.setHtmlText(item.data.toString(), HtmlHttpImageGetter(title))
        title.setOnClickATagListener { _, _, url ->
            Utils.openUrlInBrowser(context, url)
            // Returning true reports the link tap as handled.
            true
        }
    }
}
