/*
 * Renders a select row for IssueField.Select items by setting the hint from the item's title and
 * the field's text from the item's text. It attaches no listener of its own, and SELECT_CLICK_ID
 * exposes the id of the edit text view.
 */
package com.welvetia.redmine.view.adapter.issue.edit.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.FieldType
import com.welvetia.redmine.domain.vo.IssueField
import com.google.android.material.textfield.TextInputLayout

class SelectFieldProvider : BaseItemProvider<IssueField>() {

    override val itemViewType: Int = FieldType.SELECT.ordinal

    override val layoutId: Int = R.layout.item_issue_edit_custom_field_select

    override fun convert(helper: BaseViewHolder, item: IssueField) {
        // Items of any other IssueField type are ignored, so the row keeps whatever it showed
        // before.
        if (item is IssueField.Select) initSelector(helper, item)
    }

    private fun initSelector(helper: BaseViewHolder, item: IssueField.Select) {
        val inputLayout = helper.getView<TextInputLayout>(R.id.select_input_layout_text)

        inputLayout.hint = item.title.buildCharSequence(inputLayout.context)
        inputLayout.editText?.setText(item.text.buildCharSequence(inputLayout.context))
    }

    companion object {
        const val SELECT_CLICK_ID = R.id.select_edit_text
    }
}
