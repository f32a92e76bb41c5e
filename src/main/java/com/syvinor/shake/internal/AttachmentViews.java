package com.syvinor.shake.internal;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Adds one attachment tile of the common size to the attachment row.
 */
final class AttachmentViews {

    private AttachmentViews() {
    }

    static void add(Activity activity, LinearLayout container, View tile,
                    View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        int width = dp(activity, 72);
        int height = dp(activity, 120);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(0, 0, dp(activity, 8), 0);
        tile.setOnClickListener(onClickListener);
        tile.setOnLongClickListener(onLongClickListener);
        container.addView(tile, params);
    }

    private static int dp(Activity activity, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
