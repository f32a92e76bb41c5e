package com.welvetia.redmine.view.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ElLoadMoreViewBinding

/**
 * The footer of the paged lists (el_load_more_view): a spinner while the next page loads, a
 * prompt when loading failed (a tap retries) and an end line when there is nothing more. Between
 * pages it shows nothing.
 */
class RedmineLoadMoreView : BaseLoadMoreView() {

    override fun getRootView(parent: ViewGroup): View {
        val root = ElLoadMoreViewBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        // The layout has no view of its own for the state between pages, so an empty one is added.
        root.addView(View(parent.context).apply { id = R.id.load_more_load_complete_view })
        return root
    }

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end_list_view)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
