package com.welvetia.redmine.other.diff

import androidx.recyclerview.widget.DiffUtil
import com.welvetia.redmine.domain.vo.Tag

/**
 * Tags are the same row when their names match (the "add" row is its own row); a row is redrawn
 * when its selection changed.
 */
class TagsDiffUtil : DiffUtil.ItemCallback<Tag>() {

    override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean =
        oldItem.name == newItem.name && oldItem.isActionAdd == newItem.isActionAdd

    override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean = oldItem == newItem
}
