/*
 * Opens the marking screen for a screenshot through the activity, which must implement
 * BugMarkHost, and asks the wrap-up presenter to refresh once that screen is gone. It records the
 * back stack depth before opening and treats the first change back to that depth or below as the
 * close.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.FragmentManager;

import com.syvinor.shake.presentation.BugMarkHost;

/**
 * Opens the screenshot for marking and refreshes the wrap-up screen once marking is closed.
 */
public class ScreenshotHandler {

    private final Activity activity;
    private final WrapUpPresenter presenter;

    public ScreenshotHandler(Activity activity, WrapUpPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void edit(Attachment screenshot) {
        final FragmentManager fragmentManager = activity.getFragmentManager();
        final int depth = fragmentManager.getBackStackEntryCount();
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // With a recorded depth of 0, a change to 1 is ignored and a later change back to
                // 0 refreshes. The listener then removes itself, so later back stack changes do
                // not refresh again.
                if (fragmentManager.getBackStackEntryCount() <= depth) {
                    fragmentManager.removeOnBackStackChangedListener(this);
                    presenter.refresh();
                }
            }
        });
        ((BugMarkHost) activity).showBugMarkScreen(screenshot.getPath());
    }
}
