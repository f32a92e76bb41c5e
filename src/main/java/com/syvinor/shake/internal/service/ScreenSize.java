package com.syvinor.shake.internal.service;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Full size of the default display, rounded down to even numbers as video encoders need.
 */
public class ScreenSize {

    private final int width;
    private final int height;

    public ScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels & ~1;
        height = metrics.heightPixels & ~1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
