package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Draws the activity's window into a PNG under the SDK directory, with private views masked.
 */
public class ScreenshotManager {

    private final UserProfile userProfile;
    private PrivateViewManager privateViewManager;

    public ScreenshotManager(UserProfile userProfile, SessionState sessionState) {
        this.userProfile = userProfile;
    }

    public void setPrivateViewManager(PrivateViewManager privateViewManager) {
        this.privateViewManager = privateViewManager;
    }

    /**
     * Path of the new screenshot, or null when the window has no size yet or the file cannot be
     * written. Runs on the main thread.
     */
    public String takeScreenshot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decorView.draw(canvas);
        if (privateViewManager != null) {
            privateViewManager.mask(activity, canvas);
        }

        File directory = new File(FileUtils.getDirectory(userProfile.getContext()), "screenshots");
        directory.mkdirs();
        File file = new File(directory, "screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.error("Failed saving screenshot", e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
