/*
 * Adds a screenshot thumbnail to an attachment row. The file is decoded at a quarter of its width
 * and height, shown center-cropped with the attachment name as its content description, and passed
 * to AttachmentViews together with both click handlers.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Thumbnail of the screenshot in the attachment row.
 */
public final class ScreenshotAttachmentView {

    private ScreenshotAttachmentView() {
    }

    public static void addView(Activity activity, Attachment attachment, LinearLayout container,
                               View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes every fourth pixel in each direction: a 1080x1920 screenshot becomes 270x480, a
        // sixteenth of the memory.
        options.inSampleSize = 4;
        ImageView thumbnail = new ImageView(activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(BitmapFactory.decodeFile(attachment.getPath(), options));
        thumbnail.setContentDescription(attachment.getName());
        AttachmentViews.add(activity, container, thumbnail, onClickListener, onLongClickListener);
    }
}
