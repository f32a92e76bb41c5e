/*
 * Connects the wrap-up presenter to the screen recording service. start registers a listener with
 * the service and stop removes it by setting null. Both do nothing when no service is registered.
 * onVideoOpened sends the video-opened event when a listener was given.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.service.ShakeService;

/**
 * Brings the screen recording to the wrap-up screen when it is merged after the screen opened,
 * and logs when the user plays it.
 */
public class VideoHandler {

    private final Activity activity;
    private final WrapUpPresenter presenter;
    private final ShakeEventListener eventListener;

    public VideoHandler(Activity activity, WrapUpPresenter presenter, ShakeEventListener eventListener) {
        this.activity = activity;
        this.presenter = presenter;
        this.eventListener = eventListener;
    }

    public void start() {
        ShakeService shakeService = ServiceLocator.getShakeService();
        if (shakeService == null) {
            return;
        }
        shakeService.setVideoListener(new ShakeService.VideoListener() {
            @Override
            public void onVideoReady(final String videoPath) {
                // runOnUiThread moves the presenter call onto the UI thread, or runs it at once if
                // already there, because the presenter changes views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presenter.onVideoReady(videoPath);
                    }
                });
            }
        });
    }

    public void stop() {
        ShakeService shakeService = ServiceLocator.getShakeService();
        if (shakeService != null) {
            // Clearing the listener keeps the service from calling into this screen after it ends.
            shakeService.setVideoListener(null);
        }
    }

    public void onVideoOpened() {
        if (eventListener != null) {
            eventListener.onEvent(ShakeEventListener.VIDEO_OPENED);
        }
    }
}
