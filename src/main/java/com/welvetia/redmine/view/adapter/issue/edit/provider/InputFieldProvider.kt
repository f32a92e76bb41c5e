/*
 * Renders a text-input row for IssueField.Input items and reports edits through the optional
 * callback. initInput replaces the EditText's TextWatcher, kept in its tag, with one bound to the
 * current item. It then applies the key listener or plain text input type, the counter and the
 * hint, and sets the initial text last. Each change is checked against the item's regex, minimum
 * and maximum length. Valid text is reported with the item id, while invalid text is reported as
 * null and shows the error message.
 */
package com.welvetia.redmine.view.adapter.issue.edit.provider

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.vo.FieldType
import com.welvetia.redmine.domain.vo.IssueField
import com.welvetia.redmine.other.extensions.orZero
import com.google.android.material.textfield.TextInputLayout

class InputFieldProvider(
    private val editTextTextChangeListener: ((id: Long, text: String?) -> Unit)? = null
) : BaseItemProvider<IssueField>() {

    override val itemViewType: Int = FieldType.INPUT_TEXT.ordinal

    override val layoutId: Int = R.layout.item_issue_edit_custom_field_text_input

    override fun convert(helper: BaseViewHolder, item: IssueField) {
        if (item is IssueField.Input) initInput(helper, item)
    }

    private fun initInput(helper: BaseViewHolder, item: IssueField.Input) {
        val inputLayout = helper.getView<TextInputLayout>(R.id.input_layout_text)
        // Validation runs on every edit, including the setText at the end of initInput, so the
        // listener also fires once with the initial value. A recycled row drops the watcher of the
        // field it showed before, so typing reports only this field's id.
        (inputLayout.editText?.tag as? TextWatcher)?.let { inputLayout.editText?.removeTextChangedListener(it) }
        // The watcher is stored in the tag so the next bind of this row can find and remove it.
        inputLayout.editText?.tag = object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()

                val isRegexValid = isRegexValid(text, item.regexp)
                val isMinValid = isMinInputValid(text, item.minLength)
                val isMaxLengthValid = isMaxInputValid(text, item.maxLength)
                // Example: with minLength 3, the text "ab" fails the minimum, so the error shows
                // and the listener receives (id, null).
                val errorIsEnabled = !(isRegexValid && isMinValid && isMaxLengthValid)

                inputLayout.isErrorEnabled = errorIsEnabled
                inputLayout.isEnabled = item.editable
                inputLayout.error =
                    if (errorIsEnabled) inputLayout.context.getString(R.string.error_invalid_value) else null
                if (!errorIsEnabled) editTextTextChangeListener?.invoke(item.id, text)
                else editTextTextChangeListener?.invoke(item.id, null)
            }
        }
        inputLayout.editText?.addTextChangedListener(inputLayout.editText?.tag as TextWatcher)
        // A supplied key listener replaces the default; otherwise the field falls back to
        // TYPE_CLASS_TEXT.
        if (item.keyListener != null) inputLayout.editText?.keyListener = item.keyListener
        else inputLayout.editText?.inputType = InputType.TYPE_CLASS_TEXT

        // Without maxLength the counter is disabled and its max is set to 0.
        inputLayout.counterMaxLength = item.maxLength ?: 0
        inputLayout.isCounterEnabled = item.maxLength != null
        inputLayout.hint = item.title.buildCharSequence(inputLayout.context)
        inputLayout.editText?.setText(item.text.buildCharSequence(inputLayout.context))
    }

    private fun isRegexValid(text: String, pattern: String?): Boolean {
        // Empty text always passes the pattern check, and containsMatchIn accepts a match
        // anywhere, so the pattern "\d" accepts "ab1".
        return text.isEmpty() || pattern.isNullOrEmpty() || Regex(pattern).containsMatchIn(text)
    }

    private fun isMinInputValid(text: String, min: Int?): Boolean {
        return text.length >= min.orZero()
    }

    private fun isMaxInputValid(text: String, max: Int?): Boolean {
        // A null maximum becomes Int.MAX_VALUE, so no length fails this check.
        return text.length <= (max ?: Int.MAX_VALUE)
    }
}
