package com.welvetia.redmine.other.extensions

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Lets the content draw under a transparent status bar; the screen then keeps its own views clear
 * of the bar (e.g. with setMarginTop).
 */
@Suppress("DEPRECATION")
fun makeStatusBarTransparent(activity: Activity) {
    activity.window.apply {
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        decorView.systemUiVisibility = decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        statusBarColor = Color.TRANSPARENT
    }
}

/**
 * Sets the top margin in pixels; a view whose layout params have no margins is left as it is.
 */
fun View.setMarginTop(marginTop: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = marginTop
    layoutParams = params
}
