/*
 * Models the rows of an issue form as one sealed hierarchy of date, select, text input and file
 * fields. Each field carries a title, a request key and a FieldType. Because itemType returns that
 * type's ordinal, a multi-item adapter can pick a row layout for each field.
 */
package com.welvetia.redmine.domain.vo

import android.text.method.KeyListener

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.other.Text

sealed class IssueField(
        open val id: Long,
        open val title: Text,
        open val requestKey: String,
        val type: FieldType) : MultiItemEntity {
    /**
     * FieldType ordinals serve as view types, so reordering the FieldType constants changes which
     * layout each row gets.
     */
    override val itemType: Int get() = type.ordinal

    data class Date(override val id: Long,
                    override val title: Text,
                    override val requestKey: String,
                    val value: Text) :
            IssueField(id, title, requestKey, FieldType.DATE)

    /**
     * isMultiChoice defaults to false, so a Select allows a single choice unless the caller sets
     * it.
     */
    data class Select(override val id: Long,
                      override val title: Text,
                      override val requestKey: String,
                      val text: Text,
                      val possibleValues: List<PossibleValue>,
                      val isMultiChoice: Boolean = false) :
            IssueField(id, title, requestKey, FieldType.SELECT)

    /**
     * Only text is required besides the base fields. regexp, the length bounds and keyListener
     * default to null, and editable defaults to true.
     */
    data class Input(override val id: Long,
                     override val title: Text,
                     override val requestKey: String,
                     val text: Text,
                     val regexp: String? = null,
                     val minLength: Int? = null,
                     val maxLength: Int? = null,
                     val editable: Boolean = true,
                     val keyListener: KeyListener? = null) :
            IssueField(id, title, requestKey, FieldType.INPUT_TEXT)

    // The base id is the field type ordinal; the overriding id holds the given value. The path is a
    // picked file's (isLocal) or the server attachment's URL; attachment is what the row shows.
    data class File(override val id: Long,
                    override val title: Text,
                    override val requestKey: String,
                    val filePath: String,
                    val isLocal: Boolean = false,
                    val attachment: Attachment? = null) :
            IssueField(FieldType.FILE_PICKER.ordinal.toLong(), title, requestKey, FieldType.FILE_PICKER)
}
