package com.welvetia.redmine.view.adapter.issue.edit

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.view.adapter.issue.edit.provider.DateFieldProvider
import com.welvetia.redmine.view.adapter.issue.edit.provider.FilePickerFieldProvider
import com.welvetia.redmine.view.adapter.issue.edit.provider.InputFieldProvider
import com.welvetia.redmine.view.adapter.issue.edit.provider.SelectFieldProvider

/**
 * The fields of the issue form, one provider per FieldType. Typed text goes to onTextChange; taps
 * on selects, dates and the file buttons are child clicks.
 */
class EditIssueFieldAdapter(onTextChange: (id: Long, text: String?) -> Unit) : BaseProviderMultiAdapter<IssueField>() {

    init {
        addItemProvider(DateFieldProvider())
        addItemProvider(SelectFieldProvider())
        addItemProvider(InputFieldProvider(onTextChange))
        addItemProvider(FilePickerFieldProvider())
        addChildClickViewIds(
            SelectFieldProvider.SELECT_CLICK_ID,
            DateFieldProvider.DATE_CLICK_ID,
            FilePickerFieldProvider.FILE_PICKER_CLICK_ADD_ID,
            FilePickerFieldProvider.FILE_PICKER_CLICK_REMOVE_ID
        )
    }

    override fun getItemType(data: List<IssueField>, position: Int): Int = data[position].itemType
}
