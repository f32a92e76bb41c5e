package com.syvinor.shake.internal.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

public final class ContentUriResolver {

    private ContentUriResolver() {
    }

    /**
     * Registers the video file with the media store and returns its content Uri; the file Uri
     * itself when the media store refuses it.
     */
    public static Uri resolve(Context context, String title, String description, Uri fileUri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DESCRIPTION, description);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, fileUri.getPath());
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            return uri != null ? uri : fileUri;
        } catch (RuntimeException e) {
            Logger.error("Media store refused the video", e);
            return fileUri;
        }
    }
}
