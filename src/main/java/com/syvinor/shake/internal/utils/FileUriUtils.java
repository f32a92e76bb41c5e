package com.syvinor.shake.internal.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUriUtils {

    private FileUriUtils() {
    }

    /**
     * Shareable content Uri of an SDK file through the SDK's FileProvider. Throws
     * IllegalArgumentException when the provider is not declared or does not cover the file.
     */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".shake_sdk.fileprovider", file);
    }
}
