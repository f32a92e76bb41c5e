package com.syvinor.shake.internal.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.view.dialog.DialogBuilder;
import com.syvinor.shake.internal.view.dialog.DialogOrientation;

public final class IntentUtils {

    private IntentUtils() {
    }

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error("No app opens " + url, e);
        }
    }

    public static void showMessage(Activity activity, String title, String message) {
        new DialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.shake_sdk_ok, null)
                .setOrientation(DialogOrientation.VERTICAL)
                .show();
    }

    /**
     * Picker for one openable document of the given MIME type.
     */
    public static Intent createFilePickerIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}
