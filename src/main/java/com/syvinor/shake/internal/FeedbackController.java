/*
 * Watches the external images collection and shows the report screen when a new item looks like a
 * screenshot while the app is in the foreground. start registers one observer and stop removes it.
 * The observer runs on the main looper, so each check, including its query, runs on the main
 * thread. The app's content resolver is taken from UserProfile each time it is needed.
 */
package com.syvinor.shake.internal;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Opens the report screen when the user takes a screenshot: watches new images in the media store
 * whose name says screenshot. Reading the names needs the app's media permission; without it
 * nothing opens.
 */
public class FeedbackController {

    private final UserProfile userProfile;
    private ContentObserver observer;

    public FeedbackController(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void start() {
        // Calling start again while already registered is a no-op, which prevents duplicate
        // observers that would open the screen several times.
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                SessionState sessionState = ServiceLocator.getSessionState();
                // Changes that arrive while the app is in the background are ignored, as are
                // changes that arrive before a session state exists.
                if (sessionState != null && sessionState.isInForeground() && isScreenshot(uri)) {
                    ServiceLocator.getReportController().show();
                }
            }
        };
        // Descendant notifications are on, so the callback receives the URI of the individual item
        // that changed, which isScreenshot then queries.
        resolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        if (observer != null) {
            resolver().unregisterContentObserver(observer);
            // Clearing the field allows start to register a fresh observer after a stop.
            observer = null;
        }
    }

    private boolean isScreenshot(Uri uri) {
        if (uri == null) {
            return false;
        }
        try (Cursor cursor = resolver().query(uri, new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            // The name is matched case-insensitively using a fixed locale, so "Screenshot_01.png"
            // matches whatever the device language is.
            return cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && cursor.getString(0).toLowerCase(Locale.US).contains("screenshot");
        } catch (SecurityException e) {
            // A denied permission is treated as "not a screenshot" instead of letting the
            // exception reach the observer callback.
            return false;
        }
    }

    private ContentResolver resolver() {
        return userProfile.getContext().getContentResolver();
    }
}
