// Stands in for com.miguelcatalan.materialsearchview.MaterialSearchView of the MaterialSearchView
// library (not served here); own code, written from the callers in this project.
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

/**
 * A search bar laid over the toolbar: hidden until the menu item given to setMenuItem is tapped,
 * then a back button, a text field and a clear button. Submitting hands the query to the
 * listener; unless the listener returns true, the bar then closes.
 */
class MaterialSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    var isSearchOpen = false
        private set

    private var listener: OnQueryTextListener? = null

    private val input = EditText(context).apply {
        background = null
        inputType = InputType.TYPE_CLASS_TEXT
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        maxLines = 1
        setOnEditorActionListener { _, _, _ -> submit(); true }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                listener?.onQueryTextChange(s.toString())
            }
        })
    }

    init {
        visibility = GONE
        setBackgroundColor(Color.WHITE)
        val back = ImageButton(context).apply {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            background = null
            setOnClickListener { closeSearch() }
        }
        val clear = ImageButton(context).apply {
            setImageResource(androidx.appcompat.R.drawable.abc_ic_clear_material)
            background = null
            setOnClickListener { if (input.text.isEmpty()) closeSearch() else input.text = null }
        }
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(back)
            addView(input, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(clear)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Tapping the item opens the search bar. */
    fun setMenuItem(menuItem: MenuItem) {
        menuItem.setOnMenuItemClickListener {
            showSearch()
            true
        }
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener?) {
        this.listener = listener
    }

    /** Voice input is not offered by this search bar, so turning it off leaves nothing to hide. */
    fun setVoiceSearch(voiceSearch: Boolean) {
    }

    /** A query longer than the field ends in an ellipsis while the field is not focused. */
    fun setEllipsize(ellipsize: Boolean) {
        input.ellipsize = if (ellipsize) TextUtils.TruncateAt.END else null
    }

    fun showSearch() {
        if (isSearchOpen) return
        visibility = VISIBLE
        isSearchOpen = true
        input.requestFocus()
        inputMethodManager().showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeSearch() {
        if (!isSearchOpen) return
        input.text = null
        input.clearFocus()
        inputMethodManager().hideSoftInputFromWindow(input.windowToken, 0)
        visibility = GONE
        isSearchOpen = false
    }

    private fun submit() {
        val query = input.text.toString()
        if (listener?.onQueryTextSubmit(query) != true) closeSearch()
    }

    private fun inputMethodManager() =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
