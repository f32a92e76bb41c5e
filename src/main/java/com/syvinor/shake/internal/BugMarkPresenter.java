package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.view.CanvasElement;
import com.syvinor.shake.presentation.BugMarkHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Loads and saves the screenshot being marked. The marked image replaces the screenshot file;
 * the unmarked original and the marks are kept beside it, so marking again starts from the
 * original with the earlier marks still editable.
 */
public class BugMarkPresenter {

    public static final String ORIGINAL_SUFFIX = ".original";
    public static final String DRAWINGS_SUFFIX = ".drawings";

    private final Activity activity;
    private BugMarkViewCallback view;
    private String attachmentId;

    public BugMarkPresenter(Activity activity, BugMarkHost host) {
        this.activity = activity;
    }

    public void attachView(BugMarkViewCallback view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Selects the palette colour picked last time.
     */
    public void onViewReady() {
        if (view != null) {
            view.selectPaletteColor(Math.max(0, readSelectedColor()));
        }
    }

    public void onColorSelected(int index) {
        PreferenceUtils.putString(activity, "palette_color_index", String.valueOf(index));
    }

    public void loadAttachment(String attachmentId) {
        this.attachmentId = attachmentId;
        if (attachmentId == null || view == null) {
            return;
        }
        File original = new File(attachmentId + ORIGINAL_SUFFIX);
        Bitmap screenshot = BitmapFactory.decodeFile(original.exists() ? original.getPath() : attachmentId);
        if (screenshot == null) {
            Logger.info("Screenshot cannot be read: " + attachmentId);
            return;
        }
        ArrayList<CanvasElement> drawings = new ArrayList<>();
        ArrayList<CanvasElement> blurs = new ArrayList<>();
        for (CanvasElement element : readDrawings(attachmentId)) {
            (element.isBlur() ? blurs : drawings).add(element);
        }
        view.onScreenshotReady(attachmentId, screenshot, blurs);
        view.restoreDrawings(drawings);
    }

    /**
     * Writes the marked image over the screenshot, after keeping the original once.
     */
    public void saveScreenshot(Bitmap bitmap, String name) {
        if (name == null) {
            return;
        }
        File screenshot = new File(name);
        File original = new File(name + ORIGINAL_SUFFIX);
        if (!original.exists() && !screenshot.renameTo(original)) {
            Logger.info("Original screenshot not kept: " + name);
        }
        try (OutputStream output = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            Logger.error("Failed saving marked screenshot", e);
        }
    }

    public void saveDrawings(ArrayList<CanvasElement> drawings, ArrayList<CanvasElement> blurs) {
        if (attachmentId == null) {
            return;
        }
        ArrayList<CanvasElement> all = new ArrayList<>(drawings);
        all.addAll(blurs);
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(attachmentId + DRAWINGS_SUFFIX))) {
            output.writeObject(all);
        } catch (IOException e) {
            Logger.error("Failed saving marks", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<CanvasElement> readDrawings(String attachmentId) {
        File file = new File(attachmentId + DRAWINGS_SUFFIX);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<CanvasElement>) input.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Logger.error("Failed reading marks", e);
            return new ArrayList<>();
        }
    }

    private int readSelectedColor() {
        try {
            return Integer.parseInt(PreferenceUtils.getString(activity, "palette_color_index"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
