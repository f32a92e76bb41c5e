/*
 * Only the name is bound; the given list is copied with toMutableList, so later changes to the
 * caller's list do not reach the adapter.
 */
package com.welvetia.redmine.view.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.versions.Version

/**
 * Versions by name, in the `title` of the given row layout.
 */
class VersionAdapter(@LayoutRes layoutResId: Int, data: List<Version>) :
    BaseQuickAdapter<Version, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Version) {
        holder.setText(R.id.title, item.name)
    }
}
