package com.syvinor.shake.internal;

import android.graphics.Bitmap;

import com.syvinor.shake.internal.data.LocalBranding;
import com.syvinor.shake.internal.view.CanvasElement;

import java.util.ArrayList;

/**
 * The screenshot marking screen, as its presenter sees it.
 */
public interface BugMarkViewCallback {

    void onKeyboardOpened();

    void onKeyboardClosed();

    /**
     * The screenshot to mark, without marks, and the blurred areas kept from an earlier edit.
     */
    void onScreenshotReady(String attachmentId, Bitmap screenshot, ArrayList<CanvasElement> blurs);

    void restoreDrawings(ArrayList<CanvasElement> drawings);

    void selectPaletteColor(int index);

    void applyBranding(LocalBranding branding);
}
