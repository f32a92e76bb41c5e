/*
 * Binds one journal entry of an issue into a comment row: the author name, the creation time
 * formatted as day.month.year hours:minutes, and the notes rendered as HTML with images fetched
 * over HTTP. Links tapped inside the notes open in the browser.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.journals.Journal
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.view.custom.RedmineHtmlTextView
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

class CommentProvider : BaseItemProvider<IssueDetailEntity>() {

    /**
     * The multi-type adapter routes items of type 3 to this provider, so the number must not be
     * reused by another provider in the same adapter.
     */
    override val itemViewType: Int = 3

    override val layoutId: Int = R.layout.item_issue_detail_type_comment

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        // Throws a cast exception if an item of type 3 carries anything other than a Journal.
        val journal = item.data as Journal
        helper.setText(R.id.name, journal.user?.name)
        helper.setText(R.id.date, journal.createdOn.dateFormatted("dd.MM.yy HH:mm"))

        val notes = helper.getView<RedmineHtmlTextView>(R.id.notes)
        // Null notes are shown as empty text, which also clears content left from a recycled row.
        notes.setHtmlText(journal.notes.orEmpty(), HtmlHttpImageGetter(notes))
        notes.setOnClickATagListener { _, _, url ->
            Utils.openUrlInBrowser(context, url)
            // Returning true reports the link tap as handled.
            true
        }
    }
}
