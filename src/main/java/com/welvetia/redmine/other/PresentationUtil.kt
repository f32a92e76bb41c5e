package com.welvetia.redmine.other

import android.view.View
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.visible

const val VIEW_ALPHA_OPAQUE: Float = 1f

const val VIEW_ALPHA_TRANSPARENT: Float = 0f

const val APPEARANCE_ANIMATION_DURATION: Long = 650

/**
 * Animate expanding view item
 * @param view - View that need to appear
 * @param endAction can be null
 * */
fun animateViewAppearing(
    view: View,
    endAction: (() -> Unit)? = null) {
    // Cancelling first stops a running fade-out, whose end action would otherwise hide the view
    // again after this call.
    view.animate().cancel()

    // A view that is visible but partly faded also restarts from transparent, for example alpha
    // 0.4 left by a cancelled fade-out.
    if (view.visibility == View.GONE || view.visibility == View.INVISIBLE || view.alpha != VIEW_ALPHA_OPAQUE) {
        view.alpha = VIEW_ALPHA_TRANSPARENT
        view.visible(true)

        with(view.animate().alpha(VIEW_ALPHA_OPAQUE)) {
            duration = APPEARANCE_ANIMATION_DURATION
            // The end action runs only when the fade finishes, not when a later call cancels it.
            if (endAction != null) withEndAction { endAction.invoke() }
        }
    }
}

/**
 * Animate hide view item
 * @param view - View that need to disappear
 * @param goneMode - mode when view gone or invisible
 * @param endAction can be null
 * */
fun animateViewDisappearing(view: View, goneMode: Boolean = true, endAction: (() -> Unit)? = null) {
    view.animate().cancel()

    if (view.visibility == View.VISIBLE) {
        with(view.animate()
            .alpha(VIEW_ALPHA_TRANSPARENT)
            .withEndAction {
                view.gone(goneMode)
                // Alpha goes back to opaque once the view is hidden, so a later non-animated show
                // displays it fully.
                view.alpha = VIEW_ALPHA_OPAQUE

                if (endAction != null) endAction.invoke()
            }
        )
        {
            duration = APPEARANCE_ANIMATION_DURATION
        }
    }
}

/**
 * Hide or show view by visibilityMode - GONE or INVISIBLE
 * @param animate if need animate to hide or show
 * @param view - View that need to disappear
 * @param isVisible determine, show or hide View
 * @param goneMode if true - hide view by visibilityMode - GONE
 * */
fun changeViewVisibility(animate: Boolean, view: View, isVisible: Boolean, goneMode: Boolean = true) {
    view.animate().cancel()

    // This returns early only when visibility already matches and alpha is 1, so a half-faded view
    // is still brought to the requested state.
    if ((view.visibility == View.VISIBLE) == isVisible && view.alpha == VIEW_ALPHA_OPAQUE) return

    if (animate) {
        if (isVisible) {
            animateViewAppearing(view)
        } else {
            animateViewDisappearing(view, goneMode)
        }
    } else {
        view.alpha = VIEW_ALPHA_OPAQUE
        if (goneMode) {
            view.gone(!isVisible)
        } else {
            view.visible(isVisible)
        }
    }
}
