/*
 * Adds a video attachment to an attachment row as a center-cropped image view. The image is a mini
 * thumbnail made from the file path, and the view is described by the attachment name.
 * AttachmentViews then adds it to the container with the given click and long-click listeners.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * First frame of the screen recording in the attachment row.
 */
public final class VideoAttachmentView {

    private VideoAttachmentView() {
    }

    public static void addView(Activity activity, Attachment attachment, LinearLayout container,
                               View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        ImageView thumbnail = new ImageView(activity);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(attachment.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        thumbnail.setContentDescription(attachment.getName());
        AttachmentViews.add(activity, container, thumbnail, onClickListener, onLongClickListener);
    }
}
