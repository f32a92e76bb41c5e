package com.syvinor.shake.internal.service;

import android.app.Application;
import android.content.Intent;

import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.SessionState;
import com.syvinor.shake.internal.utils.ServiceUtils;
import com.syvinor.shake.presentation.RequestPermissionActivity;

/**
 * Runs the automatic screen recording: asks for the capture consent once (again after each
 * report), stops the recording when it is switched off or a report takes its video, and holds the
 * path of the last merged video.
 */
public class ShakeService {

    public interface VideoListener {
        void onVideoReady(String videoPath);
    }

    private final Application application;
    private volatile String videoPath;
    private volatile VideoListener videoListener;
    private boolean consentRequested;

    public ShakeService(Application application, SessionState sessionState) {
        this.application = application;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Set by the recording service once the clips are merged.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        VideoListener listener = videoListener;
        if (listener != null && videoPath != null) {
            listener.onVideoReady(videoPath);
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Starts the recording when auto video recording is on (through the consent screen) and
     * stops it when it is off.
     */
    public void startService() {
        boolean running = ServiceUtils.isServiceRunning(application, ScreenRecordingService.class);
        if (!ContextHolder.isEnabled() || !ContextHolder.getConfiguration().isAutoVideoRecording()) {
            if (running) {
                application.stopService(new Intent(application, ScreenRecordingService.class));
            }
            return;
        }
        if (running || consentRequested) {
            return;
        }
        consentRequested = true;
        Intent intent = RequestPermissionActivity.screenRecordingIntent(application, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Ends the running recording so its clips are merged into the video of the report being
     * opened; the video arrives through setVideoPath. Recording starts again after the report.
     */
    public void stopRecordingForReport() {
        videoPath = null;
        consentRequested = false;
        if (ServiceUtils.isServiceRunning(application, ScreenRecordingService.class)) {
            application.stopService(new Intent(application, ScreenRecordingService.class));
        }
    }
}
