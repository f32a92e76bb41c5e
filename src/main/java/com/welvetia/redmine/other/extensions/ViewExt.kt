/*
 * Small extension helpers for views, widgets and activities: inflating, iterating children,
 * visibility toggles, listener shortcuts that expose only the callback a caller needs, icon
 * tinting, dp and px conversion and keyboard control. Keyboard show and hide go through
 * WindowInsetsControllerCompat on the activity window. The View and Context variants forward only
 * when their context is itself an Activity and do nothing otherwise. isKeyboardOpened infers the
 * keyboard from how much of the root view lies outside the visible window frame. None of the
 * helpers keep state between calls.
 */
package com.welvetia.redmine.other.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.welvetia.redmine.R
import com.welvetia.redmine.other.ThemeUtils
import com.welvetia.redmine.other.Utils
import com.google.android.material.textfield.TextInputLayout

fun ViewGroup.inflate(@LayoutRes resourceId: Int): View {
    // attachToRoot is false: the parent only supplies layout params, so the caller must add the
    // returned view itself.
    return LayoutInflater.from(context).inflate(resourceId, this, false)
}

fun ViewGroup.forEach(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        action(getChildAt(i))
    }
}

fun TextInputLayout.disableHintAnimation() {
    isHintAnimationEnabled = false
}

/**
 * Removes the background but keeps paddings the same.
 */
fun EditText.clearBackground() {
    // Padding is read before the background is cleared because the restore must use the values
    // from before the change.
    val bottomPadding = paddingBottom
    val topPadding = paddingTop
    val leftPadding = paddingLeft
    val rightPadding = paddingRight
    background = null
    setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
}

fun EditText.onChange(cb: (String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // s is nullable; a null Editable reaches cb as the string "null" through toString.
            cb(s.toString())
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

fun SeekBar.onChange(pg: (Int) -> Unit) {
    this.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Runs for both user drags and programmatic progress changes, because fromUser is
            // ignored.
            pg.invoke(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * Sets the visibility of a View to GONE if the giving boolean condition is true, VISIBLE if is false
 */
fun View.gone(isGone: Boolean) {
    visibility = if (isGone) View.GONE else View.VISIBLE
}

/**
 * Sets the visibility of a View to VISIBLE if the giving boolean condition is true, INVISIBLE if is false
 */
@SuppressLint("PrivateResource")
fun View.visible(isVisible: Boolean) {
    // INVISIBLE still takes up layout space, unlike the GONE set by hide and gone.
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun ImageButton.colorIconRes(@ColorRes color: Int, @DrawableRes icon: Int) {
    colorIcon(ContextCompat.getColor(context, color), icon)
}

fun ImageButton.colorIcon(@ColorInt color: Int, @DrawableRes icon: Int) {
    // Any exception while creating or tinting the vector falls back to the untinted resource.
    try {
        val d = VectorDrawableCompat.create(resources, icon, null)
        // SRC_IN replaces the color of every drawn pixel with color and keeps its alpha.
        d?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        setImageDrawable(d)
    } catch (e: Exception) {
        setImageResource(icon)
    }
}

fun View.shape(color: Int?) {
    @Suppress("DEPRECATION")
    val drawable = background?.current as? GradientDrawable
    drawable?.setColor(Utils.getBadgeBackground(color ?: -1))
}

fun RecyclerView.addDivider() {
    val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    // The !! throws if divider_list cannot be loaded.
    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_list)!!)
    addItemDecoration(dividerItemDecoration)
}

fun View.showKeyboard() = (this.context as? Activity)?.showKeyboard()
fun View.hideKeyboard() = (this.context as? Activity)?.hideKeyboard()

fun Context.showKeyboard() = (this as? Activity)?.showKeyboard()
fun Context.hideKeyboard() = (this as? Activity)?.hideKeyboard()

fun Activity.showKeyboard(): Unit =
    WindowInsetsControllerCompat(this.window, this.window.decorView)
        .show(WindowInsetsCompat.Type.ime())

fun Activity.hideKeyboard(): Unit =
    WindowInsetsControllerCompat(this.window, this.window.decorView)
        .hide(WindowInsetsCompat.Type.ime())

fun Activity.isKeyboardOpened(): Boolean {
    val r = Rect()
    val activityRoot = getActivityRoot()
    // 100 dp in pixels; at density 2.75 the threshold is 275 px.
    val visibleThreshold = dip(100)

    activityRoot.getWindowVisibleDisplayFrame(r)
    // For example, a 2400 px root with a 1500 px visible frame gives 900, which is above the
    // threshold, so the keyboard counts as open.
    val heightDiff = activityRoot.rootView.height - r.height()

    return heightDiff > visibleThreshold
}

/**
 * The result is truncated: 3 at density 1.5 gives 4.5, which becomes 4.
 */
fun dip(value: Int): Int = (value * Resources.getSystem().displayMetrics.density).toInt()

/** @return content view */
fun Activity.getActivityRoot(): View =
    (findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)

/**
 * TextView.
 */
fun TextView.bold(isBold: Boolean) {
    if (isBold)
        // A null typeface makes the view use the default family in the given style, so any custom
        // font set earlier is dropped.
        setTypeface(null, Typeface.BOLD)
    else
        setTypeface(null, Typeface.NORMAL)
}

/**
 * Int.
 */
val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * px converts dp to pixels and dp does the reverse, both truncating: at density 2.5, 10.px is 25
 * and 25.dp is 10; at density 2, 7.dp is 3.
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/*
* Инвертирует цвета векторного drawable, если текущая тема равна 1
*/
fun Resources.inverseDrawableColor( drawableResId : Int): Drawable? {
    // create can return null, and in that case null is returned unchanged.
    val drawable = VectorDrawableCompat.create(this, drawableResId, null)
    // Each RGB channel c becomes 255 minus c and alpha is kept, so a red value of 200 becomes 55.
    val matrixInvert = floatArrayOf(
        -1.0f, 0.0f, 0.0f, 0.0f, 255f,
        0.0f, -1.0f, 0.0f, 0.0f, 255f,
        0.0f, 0.0f, -1.0f, 0.0f, 255f,
        0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    // The filter is set only when getCurrentTheme returns 1; otherwise the drawable is returned
    // without a filter.
    if(ThemeUtils.getCurrentTheme() == 1 && drawable != null) {
        drawable.colorFilter = ColorMatrixColorFilter(matrixInvert)
    }

    return drawable
}
