/*
 * Pads views by the system-bar insets, but only on API 34 and above, because isRequiredInsets
 * gates every entry point. applySystemBarsPadding installs an insets listener that replaces the
 * chosen padding sides with bar sizes and passes the insets on. applyInsetsWithScrollPriority
 * installs a listener that returns consumed insets and, on the next frame, walks the view tree
 * depth-first to pad the first tall scrolling container, or the root if none is found.
 * applySystemPadding combines both for an activity: top padding on the given view or on the decor
 * view, then the scroll-priority bottom padding on the given view.
 */
package com.welvetia.redmine.other.extensions

import android.animation.LayoutTransition
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

fun View.applySystemBarsPadding(
    paddingLeft: Boolean = false,
    paddingTop: Boolean = false,
    paddingRight: Boolean = false,
    paddingBottom: Boolean = false,
) {
    if (!isRequiredInsets()) {
        return
    }

    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Selected sides are replaced by the bar size rather than added to it, so earlier padding
        // on those sides is not kept; unselected sides keep their current value.
        v.setPadding(
            if (paddingLeft) bars.left else v.paddingLeft,
            if (paddingTop) bars.top else v.paddingTop,
            if (paddingRight) bars.right else v.paddingRight,
            if (paddingBottom) bars.bottom else v.paddingBottom
        )
        // Returning the insets unconsumed passes them on unchanged.
        insets
    }
}

fun isRequiredInsets() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

/**
 * Находит первый большой скроллящийся контейнер (по соглашению высота >= 70% экрана)
 * и применяет к нему (опционально) нижний отступ системных баров,
 * с отключением анимации изменения размеров LayoutTransition только на время обновления padding
 */
fun View.applyInsetsWithScrollPriority(scrollableMinHeightRatio: Float = 0.7f, paddingBottom: Boolean = true) {
    if (!isRequiredInsets() || this !is ViewGroup) return

    val root = this
    // Before the first layout the root height is 0, so the display height is used; the value is
    // captured once here and is not refreshed on later inset passes.
    val screenHeight = if (root.height > 0) root.height else root.resources.displayMetrics.heightPixels

    // DFS: первый ребёнок-скроллятор высотой >= ratio
    var applied = false
    // Returns true as soon as one container is padded, and that result propagates up so the outer
    // loops stop; the shared applied flag also blocks a second match.
    fun applyPaddingToFirstLargeScrollable(
        parent: ViewGroup,
        screenH: Int,
        ratio: Float,
        paddingBot: Boolean,
        bars: androidx.core.graphics.Insets
    ): Boolean {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Views with zero height are skipped together with their whole subtree.
            if (child.height == 0) continue
            val isScrollable = child is RecyclerView || child is NestedScrollView || child is ScrollView
            // With screenH 2000 and ratio 0.7 the threshold is 1400, so a RecyclerView 1400 px
            // tall qualifies and one 1399 px tall does not.
            if (!applied && isScrollable && child.height >= screenH * ratio) {
                val v = child as ViewGroup
                // clipToPadding false lets the list content scroll into the bottom padding area
                // instead of being clipped at the padded edge.
                v.clipToPadding = false

                // Отключаем анимацию изменения размеров на время обновления padding
                val hasTransition = v.layoutTransition != null && v.layoutTransition.isChangingLayout
                // CHANGING animations are switched off only around setPadding and switched back on
                // right after, and only when a layout change is already running.
                if (hasTransition) v.layoutTransition?.disableTransitionType(LayoutTransition.CHANGING)

                if (paddingBot) {
                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bars.bottom)
                }

                if (hasTransition) v.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
                applied = true
                return true
            }
            if (child is ViewGroup && applyPaddingToFirstLargeScrollable(child, screenH, ratio, paddingBot, bars)) {
                return true
            }
        }
        return false
    }

    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Posting defers the search until after layout so child heights are known; applied is
        // reset so each inset dispatch can pad again.
        root.post {
            applied = false
            val done = applyPaddingToFirstLargeScrollable(root, screenHeight, scrollableMinHeightRatio, paddingBottom, bars)
            if (!done && paddingBottom) {
                // fallback: просто добавим нижний padding на корень с учётом отключённой анимации
                val hasTransition = root.layoutTransition != null && root.layoutTransition.isChangingLayout
                if (hasTransition) root.layoutTransition?.disableTransitionType(LayoutTransition.CHANGING)
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bars.bottom)
                if (hasTransition) root.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
            }
        }
        WindowInsetsCompat.CONSUMED
    }
}


fun AppCompatActivity.applySystemPadding(view: View?) {
    if (isRequiredInsets()) {
        if (view == null) {
            window.decorView.applySystemBarsPadding(paddingTop = true)
        } else {
            view.applySystemBarsPadding(paddingTop = true)
        }
        // hasNavHostOnActivity returns false, so the scroll-priority pass runs whenever a view is
        // given; with a null view only the decor view gets top padding.
        if (!hasNavHostOnActivity() && view != null) {
            view.applyInsetsWithScrollPriority()
        }

    }
}

fun AppCompatActivity.hasNavHostOnActivity(): Boolean {
    return false
}
