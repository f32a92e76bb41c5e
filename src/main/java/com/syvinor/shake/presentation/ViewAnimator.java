/*
 * Fades a view in from transparent, or out and then to GONE, over 200 ms, and both leave alpha at
 * 1 afterwards.
 */
package com.syvinor.shake.presentation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Short alpha fades that also switch the view's visibility.
 */
public final class ViewAnimator {

    private static final long DURATION = 200;

    private ViewAnimator() {
    }

    public static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // Clearing the listener drops any fadeOut end listener still attached to the view's
        // animator, which would otherwise hide the view when this fade ends.
        view.animate().alpha(1f).setDuration(DURATION).setListener(null);
    }

    public static void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }
}
