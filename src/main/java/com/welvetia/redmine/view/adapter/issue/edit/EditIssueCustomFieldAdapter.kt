/*
 * Binds each editable custom field of an issue into one of five row layouts, chosen by the item's
 * type number. It writes the user's radio and text choices back into the matching entry of the
 * adapter's data list. convert sends each item to a binder for its type, and the init block maps
 * those same numbers to layouts, so the two must stay in step. Entries are found again with
 * indexOf, so a row whose item has left the list writes nothing. Select, date and file rows only
 * display state, and their edits go through the child-click ids registered in init.
 */
package com.welvetia.redmine.view.adapter.issue.edit

import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.Log
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.custom_fields.FieldFormat
import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.vo.CustomFieldEdit
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.extension
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.image.loader.ImageLoader
import com.google.android.material.textfield.TextInputLayout

class EditIssueCustomFieldAdapter :
    BaseMultiItemQuickAdapter<CustomFieldEdit, BaseViewHolder>(null) {

    /**
     * A type number with no case here binds nothing, and the row stays as it was inflated.
     */
    override fun convert(holder: BaseViewHolder, item: CustomFieldEdit) {
        when (item.itemType) {
            3 -> initSelect(holder, item)
            0 -> initRadioButton(holder, item)
            2 -> initDate(holder, item)
            1 -> initTextInput(holder, item)
            4 -> initFile(holder, item)
        }
    }

    /**
     * Collects the Attachment entries from viewData when it is a list and shows only the first.
     * With none, the file row and remove button are hidden and the add button is shown; with one,
     * the reverse.
     */
    private fun initFile(helper: BaseViewHolder, item: CustomFieldEdit) {
        val fileList = ArrayList<Any>()
        when (val value = item.viewData) {
            is ArrayList<*> -> {
                value.forEach {
                    when (it) {
                        is Attachment -> fileList.add(it)
                    }
                }
            }
            is String -> {
                val stringList = value.split(", ")
                stringList.forEach {
                    when (it) {
                        is Attachment -> fileList.add(it)
                    }
                }
            }
        }

        val isHasFile = fileList.firstOrNull() != null
        if (isHasFile) {
            initAttachment(helper, (fileList.first() as Attachment))
        }
        helper.setGone(R.id.file_layout, !isHasFile)
        helper.setGone(R.id.file_add, isHasFile)
        helper.setGone(R.id.file_remove, !isHasFile)

        val customField = item.customField
        helper.setText(R.id.title, customField?.name)
    }

    /**
     * A null or blank thumbnailUrl marks a plain file, which shows its name and size. A non-blank
     * one marks an image, which shows a preview loaded from that URL instead. The type label is
     * set in both cases.
     */
    private fun initAttachment(helper: BaseViewHolder, item: Attachment?) {
        item?.let {
            val isImage = !item.thumbnailUrl.isNullOrBlank()
            val isFile = !isImage
            helper.setText(R.id.file_name, it.filename)
            helper.setText(R.id.file_type, it.extension())
            helper.setVisible(R.id.file_name, isFile)
            helper.setVisible(R.id.file_size, isFile)
            helper.setVisible(R.id.file_preview, isImage)
            helper.setText(R.id.file_size, it.fileSizeFormatted)

            val imageView = helper.getView<ImageView>(R.id.file_preview)
            if (isImage) {
                ImageLoader.load(
                    imageView, item.thumbnailUrl
                )
            }
        }
    }

    /**
     * Always offers three options: a no-selection entry with an empty value, then "1" and "0". The
     * option whose value equals the field's current value is checked.
     */
    private fun initRadioButton(helper: BaseViewHolder, item: CustomFieldEdit) {
        val customField = item.customField
        val possibleVal = arrayListOf(
            PossibleValue(
                "", string(R.string.issue_create_no_select)
            )
        ).apply {
            add(PossibleValue("1", "Yes"))
            add(PossibleValue("0", "No"))
        }

        val radioGroup = helper.getView<RadioGroup>(R.id.radio_group)
        // Detaches the old listener before rebuilding. Otherwise removing buttons and adding a
        // pre-checked one on a recycled row would write into the item that row showed before.
        radioGroup.setOnCheckedChangeListener(null)
        radioGroup.removeAllViews()
        possibleVal.forEachIndexed { index, possibleValue ->
            radioGroup.addView(
                createRadioButton(
                    index,
                    possibleValue.label,
                    possibleValue.value == customField?.value
                )
            )
        }

        // Radio button ids are the indexes into possibleVal
        radioGroup.setOnCheckedChangeListener { _, selectedRadioButtonId ->
            val possibleValue = possibleVal[selectedRadioButtonId]
            // If the item is no longer in data (-1), nothing is written. Picking the second
            // button, id 1, stores viewData "Yes" and selectedValue ["1"]. The no-selection entry
            // stores an empty string.
            data.indexOf(item)
                .takeIf { it != -1 }
                ?.let {
                    data[it].viewData = possibleValue.label
                    data[it].selectedValue = arrayListOf(possibleValue.value.orEmpty())
                }
        }

        helper.setText(R.id.title, customField?.name)
    }

    /**
     * The given index becomes the view id, which the group listener uses to look up the option.
     */
    private fun createRadioButton(id: Int, title: String, isActive: Boolean): RadioButton {
        val radioButton = RadioButton(context)
        radioButton.id = id
        radioButton.text = title
        radioButton.isChecked = isActive

        return radioButton
    }

    /**
     * Shows viewData as text when it is set, otherwise the field's default value, otherwise an
     * empty string. A layout with no EditText keeps only its hint.
     */
    private fun initSelect(helper: BaseViewHolder, item: CustomFieldEdit) {
        val textInputLayout = helper.getView<TextInputLayout>(R.id.select_input_layout_text)
        val customField = item.customField
        textInputLayout.hint = customField?.name
        val editText = textInputLayout.editText ?: return
        editText.setText(
            if (item.viewData != null) {
                item.viewData.toString()
            } else customField?.defaultValue ?: ""
        )
    }

    private fun initDate(helper: BaseViewHolder, item: CustomFieldEdit) {
        val customField = item.customField
        val textInputLayout = helper.getView<TextInputLayout>(R.id.date_input_layout_text)
        textInputLayout.hint = customField?.name

        // The first match wins: a pending viewData, then the stored value converted from
        // yyyy-MM-dd to dd.MM.yyyy, then the no-selection text when there is no default, and last
        // the default value itself.
        when {
            item.viewData != null -> textInputLayout.editText?.setText(item.viewData?.toString())
            customField?.value != null -> {
                val dateStr = customField.value.toString().dateFormatted(
                    "yyyy-MM-dd", "dd.MM.yyyy"
                )
                textInputLayout.editText?.setText(dateStr)
            }
            customField?.defaultValue.isNullOrEmpty() -> {
                textInputLayout.editText?.setText(R.string.issue_create_no_select)
            }
            else -> textInputLayout.editText?.setText(customField?.defaultValue)
        }
    }

    private fun initTextInput(helper: BaseViewHolder, item: CustomFieldEdit) {
        val customField = item.customField
        val inputLayout = helper.getView<TextInputLayout>(R.id.input_layout_text)
        // The tag records which item this recycled layout shows now. The change callback compares
        // it by identity and ignores edits once the view is rebound to another item.
        inputLayout.tag = item
        inputLayout.editText?.onChange { text ->
            if (inputLayout.tag !== item) return@onChange
            // Text is stored only when the regex, minimum and maximum checks all pass. An invalid
            // edit shows the error and leaves the last valid selectedValue untouched.
            val formatIsValid = isRegexValid(text, customField?.regexp)
            val minLengthValid = isMinInputValid(customField?.fieldFormat, text, customField?.minLength)
            val maxLengthValid = isMaxInputValid(customField?.fieldFormat, text, customField?.maxLength)
            val inputValid = formatIsValid && minLengthValid && maxLengthValid

            inputLayout.isErrorEnabled = !inputValid
            // Editability is applied on each change and defaults to enabled when the field does
            // not set it.
            inputLayout.isEnabled = customField?.editable ?: true
            inputLayout.error = if (inputValid) null else inputLayout.context.getString(R.string.error_invalid_value)

            if (inputValid) {
                data.indexOf(item)
                    .takeIf { it != -1 }
                    ?.let { data[it].selectedValue = arrayListOf(text) }
            }
            Log.i("TextInputProvider", "Input validation: regex=$formatIsValid, min=$minLengthValid, max=$maxLengthValid, valid text: $inputValid")
        }

        // FLOAT and AMOUNT accept a sign and a decimal point, while INTEGER and AUTOINCREMENT
        // accept a sign only. Other formats get plain text input.
        when (customField?.fieldFormat) {
            FieldFormat.FLOAT ->
                inputLayout.editText?.keyListener = DigitsKeyListener.getInstance(true, true)
            FieldFormat.INTEGER, FieldFormat.AUTOINCREMENT ->
                inputLayout.editText?.keyListener = DigitsKeyListener.getInstance(true, false)
            FieldFormat.AMOUNT ->
                inputLayout.editText?.keyListener = DigitsKeyListener.getInstance(true, true)
            else -> inputLayout.editText?.inputType = InputType.TYPE_CLASS_TEXT
        }

        inputLayout.counterMaxLength = customField?.maxLength ?: 0
        // The character counter appears only when the field defines maxLength.
        inputLayout.isCounterEnabled = customField?.maxLength != null
        inputLayout.hint = customField?.name

        // The initial text prefers the stored value, then the default, then an empty string.
        inputLayout.editText?.setText(customField?.value?.toString() ?: customField?.defaultValue ?: "")
    }

    private fun isRegexValid(
        text: String,
        pattern: String?
    ): Boolean {
        // Empty text and a missing pattern both pass, so an empty field is never flagged by the
        // pattern. containsMatchIn accepts a match anywhere, so the pattern \d accepts "ab1"
        // unless the pattern itself is anchored.
        if (text.isEmpty()) return true
        if (pattern.isNullOrEmpty()) return true

        val regex = Regex(pattern)
        return regex.containsMatchIn(text)
    }

    private fun isMinInputValid(
        type: FieldFormat?,
        text: String,
        min: Int?
    ): Boolean {
        // For EASY_PERCENT the numeric value is compared, with non-numeric text counted as 0, so
        // min 10 with text "5" fails. Other formats compare the length, and a missing min allows
        // any length.
        return if (type == FieldFormat.EASY_PERCENT) {
            (text.toIntOrNull() ?: 0) >= (min ?: 0)
        } else {
            text.length >= (min ?: 0)
        }
    }

    private fun isMaxInputValid(
        type: FieldFormat?,
        text: String,
        max: Int?
    ): Boolean {
        // EASY_PERCENT caps the number at max, or at 100 when max is absent, so "150" fails with
        // no max. Other formats cap the length, with no limit when max is null.
        return if (type == FieldFormat.EASY_PERCENT) {
            (text.toIntOrNull() ?: 0) <= (max ?: 100)
        } else {
            text.length <= (max ?: Int.MAX_VALUE)
        }
    }

    /**
     * These type numbers must match the cases in convert. The child-click ids let the adapter's
     * child-click listener handle the text field and the add and remove file buttons.
     */
    init {
        addItemType(3, R.layout.item_issue_edit_custom_field_select)
        addItemType(2, R.layout.item_issue_edit_custom_field_date_picker)
        addItemType(4, R.layout.item_issue_edit_custom_field_select_file)
        addItemType(1, R.layout.item_issue_edit_custom_field_text_input)
        addItemType(0, R.layout.item_issue_edit_custom_field_radio_button)
        addChildClickViewIds(R.id.edit_text, R.id.file_add, R.id.file_remove)
    }
}
