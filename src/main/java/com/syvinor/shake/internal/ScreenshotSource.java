package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.R;

import java.io.File;

/**
 * The screenshot of the report as an attachment.
 */
public class ScreenshotSource {

    private final Activity activity;

    public ScreenshotSource(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null when there is no screenshot file.
     */
    public Attachment getAttachment(String screenshotPath) {
        if (screenshotPath == null || !new File(screenshotPath).isFile()) {
            return null;
        }
        return new Attachment(Attachment.Type.SCREENSHOT, screenshotPath, activity.getString(R.string.shake_sdk_attachment_screenshot));
    }
}
