/*
 * The adapter keeps no selection state of its own: it reads item.selected on each bind, so callers
 * change that flag and then notify the row to move the check mark.
 */
package com.welvetia.redmine.view.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.other.extensions.toBitmap
import com.welvetia.redmine.other.image.loader.ImageLoader

/**
 * Users and groups to pick from: avatar and name, with a check mark on the selected ones.
 */
class CoworkerAdapter : BaseQuickAdapter<Person, BaseViewHolder>(R.layout.item_view_coworker) {

    override fun convert(holder: BaseViewHolder, item: Person) {
        holder.getView<TextView>(R.id.name).run {
            text = item.name
            // The relative end slot puts the check on the right in left-to-right layouts and on
            // the left in right-to-left ones; 0 removes it.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.selected) R.drawable.ic_check else 0, 0)
        }
        val image = holder.getView<ImageView>(R.id.image)
        if (item.avatarUrl.isNullOrBlank()) {
            image.setImageBitmap(item.name?.takeIf { it.isNotEmpty() }?.toBitmap(60, 60))
        } else {
            ImageLoader.load(image, item.avatarUrl)
        }
    }
}
