/*
 * Works with any row layout that has image and name views; the avatar falls back from the small
 * URL to avatarUrl, then to a bitmap made from the name.
 */
package com.welvetia.redmine.view.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.other.extensions.toBitmap
import com.welvetia.redmine.other.image.loader.ImageLoader

/**
 * Users in the given row layout (`image`, `name`): the avatar, or a letter picture when the server
 * sends none.
 */
class UserAdapter(@LayoutRes layoutResId: Int, data: List<User>) :
    BaseQuickAdapter<User, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: User) {
        holder.setText(R.id.name, item.name)
        val image = holder.getView<ImageView>(R.id.image)
        // ?: skips only null: avatarUrls null with avatarUrl set uses avatarUrl, but a blank small
        // URL is kept and then leads to the name picture.
        val avatarUrl = item.avatarUrls?.small ?: item.avatarUrl
        if (avatarUrl.isNullOrBlank()) {
            image.setImageBitmap(item.name?.takeIf { it.isNotEmpty() }?.toBitmap(60, 60))
        } else {
            ImageLoader.load(image, avatarUrl)
        }
    }
}
