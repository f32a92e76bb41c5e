/*
 * Each saved Account is bound to an item_list_account row, and each bind reads AccountManager for
 * both the current id and the avatar URL. Registering the delete view in init sends its taps to
 * the child-click listener instead of the row click.
 */
package com.welvetia.redmine.view.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Account
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.other.extensions.toBitmap
import com.welvetia.redmine.other.image.loader.ImageLoader

/**
 * The saved accounts: avatar, name, server and a mark on the current one. The delete button is a
 * child click.
 */
class AccountsAdapter(data: MutableList<Account>) :
    BaseQuickAdapter<Account, BaseViewHolder>(R.layout.item_list_account, data) {

    init {
        addChildClickViewIds(R.id.delete)
    }

    override fun convert(holder: BaseViewHolder, item: Account) {
        // setGone(true) hides the mark on every row whose id differs from currentId(), so the mark
        // moves only when rows are rebound after a switch.
        holder.setText(R.id.name, item.name)
            .setText(R.id.url, item.url)
            .setGone(R.id.ic_account_current, item.id != AccountManager.currentId())
        val image = holder.getView<ImageView>(R.id.image)
        val avatarUrl = AccountManager.avatarUrl(item)
        // A null or blank URL falls back to the name picture; a null or empty name gives a null
        // bitmap, which clears what a reused row showed.
        if (avatarUrl.isNullOrBlank()) {
            image.setImageBitmap(item.name?.takeIf { it.isNotEmpty() }?.toBitmap(60, 60))
        } else {
            ImageLoader.load(image, avatarUrl)
        }
    }
}
