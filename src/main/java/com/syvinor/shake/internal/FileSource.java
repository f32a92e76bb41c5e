package com.syvinor.shake.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.syvinor.shake.internal.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files the user picks, copied into the SDK directory so they can still be sent later.
 */
public class FileSource {

    /**
     * Size the provider states for the document, or -1 when it states none.
     */
    public long getSize(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // Providers without the openable columns state no size
        }
        return -1;
    }

    public Attachment copy(Context context, Uri uri) throws IOException {
        String name = displayName(context, uri);
        File directory = new File(FileUtils.getDirectory(context), "attachments/" + System.currentTimeMillis());
        directory.mkdirs();
        File file = new File(directory, name);
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                throw new IOException("Cannot open " + uri);
            }
            FileUtils.copy(input, file);
        }
        return new Attachment(Attachment.Type.FILE, file.getAbsolutePath(), name);
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException e) {
            // Fall back to the last path segment
        }
        String segment = uri.getLastPathSegment();
        return segment != null ? new File(segment).getName() : "file";
    }
}
