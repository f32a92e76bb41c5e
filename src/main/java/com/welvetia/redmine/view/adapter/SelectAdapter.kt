package com.welvetia.redmine.view.adapter

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R

/**
 * Names to pick in a dialog, ticked by position in selectedStateMap. With isMultiChoice a tap
 * toggles the row before the click listener runs; otherwise the listener sets the choice.
 */
class SelectAdapter(private val isMultiChoice: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_select_in_dialog) {

    val selectedStateMap: HashMap<Int, Boolean> = hashMapOf()

    /** Positions of the ticked rows. */
    fun selectedItems(): List<Int> = selectedStateMap.filter { it.value && it.key in data.indices }.keys.toList()

    override fun setOnItemClick(v: View, position: Int) {
        if (isMultiChoice) {
            selectedStateMap[position] = selectedStateMap[position] != true
            notifyItemChanged(position + headerLayoutCount)
        }
        super.setOnItemClick(v, position)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.title, item)
        holder.getView<CheckBox>(R.id.check).isChecked = selectedStateMap[holder.layoutPosition - headerLayoutCount] == true
    }
}
