package com.syvinor.shake.internal.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks arriving within the given time of the last accepted one.
 */
public abstract class ClickDebouncer implements View.OnClickListener {

    private final long minimumIntervalMillis;
    private long lastClickTime = -1;

    public ClickDebouncer(long minimumIntervalMillis) {
        this.minimumIntervalMillis = minimumIntervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime >= 0 && now - lastClickTime < minimumIntervalMillis) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }
}
