/*
 * The tick goes on the entry whose slug equals the locale from setLocale; before that call no row
 * is ticked.
 */
package com.welvetia.redmine.view.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.settings.LanguageHelper

/**
 * The languages of the app; the one of the current locale is ticked.
 */
class LanguageAdapter(data: MutableList<LanguageHelper.Language>) :
    BaseQuickAdapter<LanguageHelper.Language, BaseViewHolder>(R.layout.list_item_select_in_dialog, data) {

    private var locale: String? = null

    /**
     * Rebinds all rows because both the previously ticked row and the new one change.
     */
    fun setLocale(locale: String) {
        this.locale = locale
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LanguageHelper.Language) {
        holder.setText(R.id.title, item.language)
        holder.getView<CheckBox>(R.id.check).isChecked = item.slug == locale
    }
}
