package com.syvinor.shake.presentation;

/**
 * Told by the host when its screen is covered by another screen or is on top again.
 */
public interface ScreenshotCallback {

    void onFragmentHidden();

    void onFragmentShown();
}
