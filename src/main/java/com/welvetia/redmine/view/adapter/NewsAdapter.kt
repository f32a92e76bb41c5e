/*
 * LoadMoreModule supplies paging; each bind shows title, formatted date and summary.
 */
package com.welvetia.redmine.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.news.News
import com.welvetia.redmine.other.extensions.dateFormatted

/**
 * The news of the server: title, date and summary.
 */
class NewsAdapter(data: MutableList<News>) :
    BaseQuickAdapter<News, BaseViewHolder>(R.layout.item_news, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: News) {
        // A null or blank summary falls back to the description; when that is blank too, the
        // description view is hidden rather than left empty.
        val summary = item.summary?.takeIf { it.isNotBlank() } ?: item.description
        holder.setText(R.id.title, item.title)
            .setText(R.id.date, item.createdOn.dateFormatted("dd.MM.yyyy HH:mm"))
            .setText(R.id.tv_description, summary)
            .setGone(R.id.tv_description, summary.isNullOrBlank())
    }
}
