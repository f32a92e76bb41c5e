package com.welvetia.redmine.view.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.Tag

/**
 * Tags to pick: selected ones are ticked; the row that adds a new tag has no check box.
 */
class TagAdapter : BaseQuickAdapter<Tag, BaseViewHolder>(R.layout.list_item_select_in_dialog) {

    override fun convert(holder: BaseViewHolder, item: Tag) {
        holder.setText(R.id.title, item.name)
            .setGone(R.id.check, item.isActionAdd)
        holder.getView<CheckBox>(R.id.check).isChecked = item.isSelected
    }
}
