package com.welvetia.redmine.domain.vo

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welvetia.redmine.domain.dto.custom_fields.CustomField

/**
 * A custom field row of the edit form. viewData is what the row shows, selectedValue the raw
 * values to send.
 */
class CustomFieldEdit(override val itemType: Int, val customField: CustomField?) : MultiItemEntity {
    var viewData: Any? = null
    var selectedValue: ArrayList<String>? = null
}
