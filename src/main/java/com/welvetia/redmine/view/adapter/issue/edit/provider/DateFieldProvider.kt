package com.welvetia.redmine.view.adapter.issue.edit.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.FieldType
import com.welvetia.redmine.domain.vo.IssueField
import com.google.android.material.textfield.TextInputLayout

/**
 * Renders a date field as a text input that only shows the current date; picking is handled
 * through the click id below.
 */
class DateFieldProvider : BaseItemProvider<IssueField>() {

    override val itemViewType: Int = FieldType.DATE.ordinal

    override val layoutId: Int = R.layout.item_issue_edit_custom_field_date_picker

    override fun convert(helper: BaseViewHolder, item: IssueField) {
        if (item is IssueField.Date) {
            val inputLayout = helper.getView<TextInputLayout>(R.id.date_input_layout_text)
            inputLayout.hint = item.title.buildCharSequence(inputLayout.context)
            inputLayout.editText?.setText(item.value.buildCharSequence(inputLayout.context))
        }
    }

    companion object {
        const val DATE_CLICK_ID = R.id.date_edit_text
    }
}
