/*
 * Adds a centred, tinted text label showing an attachment's name to an attachment row; placement
 * and click handling are left to AttachmentViews.add, called with the activity, row, label and
 * listeners.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Name of an attached file in the attachment row.
 */
public final class FileAttachmentView {

    private FileAttachmentView() {
    }

    public static void addView(Activity activity, Attachment attachment, LinearLayout container,
                               View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        TextView label = new TextView(activity);
        label.setText(attachment.getName());
        label.setGravity(Gravity.CENTER);
        // Long file names wrap onto at most three lines, which keeps the row's item height
        // bounded.
        label.setMaxLines(3);
        label.setBackgroundColor(0x11000000);
        AttachmentViews.add(activity, container, label, onClickListener, onLongClickListener);
    }
}
