package com.welvetia.redmine.view.custom.input

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A field that takes digits and lays them out in a mask, '#' standing for a digit and every other
 * character written by the field itself: with the mask "##:##" (the default, hours and minutes)
 * typing 0130 shows 01:30. The layout can give another mask as app:mask.
 */
class MaskedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val mask: String = attrs?.getAttributeValue(APP_NAMESPACE, "mask") ?: DEFAULT_MASK
    private var isFormatting = false

    init {
        inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_TIME
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (isFormatting) return
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    isFormatting = true
                    s.replace(0, s.length, formatted)
                    isFormatting = false
                }
            }
        })
    }

    /**
     * The digits of the text put into the mask, as far as there are digits; a literal of the mask
     * is written only when a digit follows it.
     */
    private fun format(text: String): String {
        val digits = text.filter { it.isDigit() }
        val result = StringBuilder()
        var next = 0
        for (symbol in mask) {
            if (next >= digits.length) break
            if (symbol == '#') result.append(digits[next++]) else result.append(symbol)
        }
        return result.toString()
    }

    private companion object {
        const val APP_NAMESPACE = "http://schemas.android.com/apk/res-auto"
        const val DEFAULT_MASK = "##:##"
    }
}
