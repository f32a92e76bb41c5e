/*
 * Records the screen through MediaProjection into a rolling series of fixed-length MP4 clips, then
 * merges them into one video when the service is destroyed. onStartCommand stores the consent
 * grant and posts to RecordingHandler, which clears old clips and calls startRecording. Each clip
 * ends at the configured maximum duration, and trimClips then deletes clips beyond twice that
 * length and starts the next clip under an incremented clipIndex. clipDurations records which
 * time_<index>.mp4 files remain and their lengths: stopRecording appends to it and trimClips
 * prunes it. On destroy, the kept clips are stitched together, cut to the last clip duration and
 * published as the video path.
 */
package com.syvinor.shake.internal.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Pair;
import android.view.Surface;
import android.widget.Toast;

import com.syvinor.shake.R;
import com.syvinor.shake.internal.ContextHolder;
import com.syvinor.shake.internal.ServiceLocator;
import com.syvinor.shake.internal.utils.Logger;
import com.syvinor.shake.internal.utils.PreferenceUtils;
import com.syvinor.shake.internal.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

public class ScreenRecordingService extends Service {

    /**
     * Index of recording clip that is currently being recorded
     */
    private int clipIndex = 0;

    /**
     * Durations of recorded clips <clipIndex, clipDuration>
     */
    private final ArrayList<Pair<Integer, Double>> clipDurations = new ArrayList<>();

    /**
     * The MediaProjection consent grant is kept so that every new clip can call startRecording
     * again with the same result code and data.
     */
    private int resultCode;
    private Intent resultData;

    private RecordingHandler recordingHandler;
    /**
     * The recorder, projection and virtual display are created again for each clip in
     * startRecording and released in stopRecording.
     */
    private MediaRecorder mediaRecorder;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    /**
     * Set when the grant is missing or the task is removed. onDestroy then deletes the merged
     * video and clears the flag.
     */
    private boolean stopRequested = false;

    /**
     * Identifies the foreground notification shown while the service runs.
     */
    private static final int NOTIFICATION_ID = 23;

    /**
     * Packs the consent result code and data under the same extra keys that onStartCommand reads
     * back.
     */
    public static Intent createStartIntent(Context context, int resultCode, Intent data) {
        Intent startIntent = new Intent(context, ScreenRecordingService.class);
        startIntent.putExtra("EXTRA_RESULT_CODE", resultCode);
        startIntent.putExtra("EXTRA_DATA", data);
        return startIntent;
    }

    @Override
    public void onCreate() {
        // From Android 10 on, a foreground service that uses media projection must declare the
        // mediaProjection foreground type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, createNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, createNotification());
        }

        // Created on the thread running onCreate, the main thread, so handleMessage and
        // startRecording run on the main looper.
        recordingHandler = new RecordingHandler();
    }

    @Override
    public void onDestroy() {
        Logger.debug("Recording service onDestroy()");

        // The current clip is stopped first, which records its duration, so finalizeRecording
        // merges every clip including the last.
        stopRecording();
        finalizeRecording();

        // finalizeRecording has just stored the merged path, so a canceled recording deletes that
        // merged file again.
        if (stopRequested) {
            deleteCanceledVideo();
            stopRequested = false;
        }

        stopSelf();

        Toast.makeText(this, getString(R.string.shake_sdk_screen_recording_toast_stop), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing extra reads as RESULT_CANCELED.
        int extraResultCode = intent.getIntExtra("EXTRA_RESULT_CODE", Activity.RESULT_CANCELED);

        // Code 500 ends the current clip without starting another.
        if (extraResultCode == 500) {
            stopRecording();
            return START_REDELIVER_INTENT;
        }

        // Code 501 prunes old clips and starts a new clip under the next clipIndex.
        if (extraResultCode == 501) {
            trimClips();
            return START_REDELIVER_INTENT;
        }

        this.resultCode = extraResultCode;
        this.resultData = intent.getParcelableExtra("EXTRA_DATA");

        // Recording starts only with a real grant. Otherwise the service marks itself canceled and
        // stops.
        if (resultCode != Activity.RESULT_CANCELED && resultData != null) {
            Toast.makeText(this, getString(R.string.shake_sdk_screen_recording_toast_start), Toast.LENGTH_SHORT).show();

            Message msg = recordingHandler.obtainMessage();
            msg.arg1 = startId;
            recordingHandler.sendMessage(msg);
        } else {
            stopRequested = true;
            stopSelf();
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.debug("Recording service onTaskRemoved()");

        stopRequested = true;
        // When automatic recording is configured, a flag is saved so recording can resume once the
        // app is back.
        if (ContextHolder.getConfiguration().isAutoVideoRecording()) {
            PreferenceUtils.putBoolean(getApplicationContext(), "restart_recording", true);
        }
        stopSelf();

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startRecording(int resultCode, Intent data) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        mediaRecorder = new MediaRecorder();

        // Density comes from the system resources, not this service's context.
        int screenDensity = Resources.getSystem().getDisplayMetrics().densityDpi;

        // get screen width and height
        ScreenSize screenSize = new ScreenSize(this);
        int screenWidth = screenSize.getWidth();
        int screenHeight = screenSize.getHeight();

        // MediaRecorder requires the video source to be set before the output format, and the
        // format before the encoder and its parameters. The settings here are 8 Mbps H.264 at 30
        // fps, sized to the screen.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoEncodingBitRate(8 * 1000 * 1000);
        mediaRecorder.setVideoSize(screenWidth, screenHeight);
        mediaRecorder.setVideoFrameRate(30);

        // The configured clip length is in seconds, so 10 becomes a 10000 ms limit. Reaching that
        // limit fires MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
        int clipDurationMs = ContextHolder.getConfiguration().getAutoVideoRecordingClipDuration() * 1000;
        mediaRecorder.setMaxDuration(clipDurationMs);
        // The file name uses the current clipIndex, so each clip gets its own time_<index>.mp4.
        mediaRecorder.setOutputFile(getOutputPath());

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            Logger.error("Prepare called after start() or before setOutputFormat()", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        } catch (IOException e) {
            Logger.error("Prepare failed", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }

        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);

        // The input surface is valid only after prepare succeeds, which is why it is fetched here.
        Surface surface = mediaRecorder.getSurface();

        // The virtual display mirrors the screen at full size into the recorder's input surface.
        virtualDisplay = mediaProjection
                .createVirtualDisplay("SCREEN_RECORDING_DISPLAY",
                        screenWidth,
                        screenHeight,
                        screenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                        surface,
                        null,
                        null);

        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                // When a clip reaches its limit, the recorder is closed, old clips are pruned and
                // the next clip starts. This keeps the recording going clip after clip until the
                // service is stopped.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    stopRecording();
                    trimClips();
                }
            }
        });

        try {
            // When start throws, the method returns, so "Started recording" is logged only once
            // recording has begun.
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            Logger.debug("Called on emulator, abort");
            return;
        }

        Logger.debug("Started recording");
    }

    private final class RecordingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Recording starts only when the stored result code is RESULT_OK.
            if (ScreenRecordingService.this.resultCode == Activity.RESULT_OK) {
                // Clear old clips unless in test mode
                if (!ContextHolder.isTestMode()) {
                    clearVideoDirectory();
                }

                startRecording(resultCode, resultData);
            }
        }

        /**
         * Removes all old clips
         */
        private void clearVideoDirectory() {
            // Deletes every file in the videos directory before a new recording session. A null
            // listing, which means the directory cannot be read, leaves the files in place.
            String dirPath = getVideoDirectory();
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children == null) {
                    return;
                }

                for (String child : children) {
                    File file = new File(dirPath, child);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Trims recording to last 2xClipDurationTime seconds and starts a new recording
     */
    private void trimClips() {
        // Walks from the newest clip backwards and deletes every clip once the running total
        // passes twice the clip duration. With a 10 s setting and clips of 10, 10, 10 and 4 s, the
        // totals are 4, 14, 24 and 34, so the two oldest clips are removed. Going in descending
        // order keeps the lower indices valid after each removal.
        double totalDuration = 0;

        // walk from the newest clip back, summing durations
        for (int i = clipDurations.size() - 1; i >= 0; i--) {
            totalDuration += clipDurations.get(i).second;
            if (totalDuration > ContextHolder.getConfiguration().getAutoVideoRecordingClipDuration() * 2) {
                // these clips are not needed, delete them
                deleteClip(clipDurations.get(i).first);
                clipDurations.remove(i);
            }
        }

        // start a new recording
        clipIndex++;
        // clipIndex was incremented just before this call, so the new clip never overwrites a clip
        // that was kept.
        startRecording(resultCode, resultData);
    }

    private void deleteClip(int clipIndex) {
        // The file name format must match getOutputPath.
        String path = getVideoDirectory() + "/time_" + clipIndex + ".mp4";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Removes the file at the shake service's stored video path, if a path is set and the file
     * exists.
     */
    private void deleteCanceledVideo() {
        String videoPath = ServiceLocator.getShakeService().getVideoPath();

        if (StringUtils.isNullOrEmpty(videoPath)) {
            return;
        }

        File video = new File(videoPath);
        if (video.exists()) {
            video.delete();
            Logger.info("Video recording deleted after cancel");
        }
    }

    /**
     * Stops recording if currently recording
     */
    private void stopRecording() {
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded. That is
        // logged and the teardown goes on. The projection, recorder and virtual display are then
        // released and cleared; with no recorder, before any clip has started or once this clip is
        // stopped, nothing is done.
        if (mediaRecorder == null) {
            return;
        }
        try {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.error("Failed to record video", e);
            }
            if (mediaProjection != null) {
                mediaProjection.stop();
            }
            mediaRecorder.release();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
        } catch (IllegalStateException e) {
            Logger.debug("Called on emulator, abort");
        }
        mediaRecorder = null;
        mediaProjection = null;
        virtualDisplay = null;

        // Record the duration of the clip that has just been finished; a clip the encoder wrote no
        // video into is left out, as the merge cannot read it
        double clipDuration = getClipDuration(clipIndex);
        if (clipDuration > 0) {
            clipDurations.add(new Pair<>(clipIndex, clipDuration));
        }
    }

    /**
     * Finalizes mp4 file that holds the recording into one mp4
     */
    private void finalizeRecording() {
        try {
            // With no recorded clips there is nothing to merge and the video path is left
            // unchanged.
            if (clipDurations.size() == 0) {
                return;
            }

            String dirPath = getVideoDirectory();
            // The millisecond timestamp in the name keeps each merged file separate from earlier
            // ones.
            String finalOutputFile = dirPath + "/output" + System.currentTimeMillis() + ".mp4";

            List<Movie> movies = new ArrayList<>();
            // clipDurations is in recording order, so the clips are joined oldest first.
            for (int i = 0; i < this.clipDurations.size(); i++) {
                int movieIndex = this.clipDurations.get(i).first;
                try {
                    movies.add(MovieCreator.build(dirPath + "/time_" + movieIndex + ".mp4"));
                } catch (NullPointerException e) {
                    Logger.debug("Called on emulator, abort");
                    return;
                }
            }

            Movie result = mergeMovies(movies);

            Container out = new DefaultMp4Builder().build(result);

            // The merged MP4 is written through a read-write file channel.
            FileChannel fc = new RandomAccessFile(finalOutputFile, "rw").getChannel();
            try {
                out.writeContainer(fc);
            } finally {
                fc.close();
            }

            // Publishes the merged file so later code can find it, and deleteCanceledVideo can
            // remove it.
            ServiceLocator.getShakeService().setVideoPath(finalOutputFile);
        } catch (IOException e) {
            Logger.error("Failed to finalize recording", e);
        }
    }

    private String getVideoDirectory() {
        // getDir with mode 0, MODE_PRIVATE, creates or opens the app-private "videos" directory.
        return getApplication().getDir("videos", 0).getAbsolutePath();
    }

    private Notification createNotification() {
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0,
                        new Intent(this, ScreenRecordingService.class), PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.shake_sdk_screen_recording_notification_title))
                .setContentText(getString(R.string.shake_sdk_screen_recording_notification_text))
                .setContentIntent(pendingIntent)
                .setTicker(getString(R.string.shake_sdk_screen_recording_notification_ticker));

        // Notifications need a channel from Android O on. Creating a channel that already exists
        // is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("com.syvinor.shake",
                    "Shake", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            builder.setChannelId("com.syvinor.shake");
        }

        return builder.build();
    }

    /**
     * Joins the audio tracks and the video tracks of all clips end to end, then cuts each joined
     * track down to the final clip-duration window, snapped to a sync sample when a track has
     * them. The handler codes "soun" and "vide" are the MP4 handler types for audio and video.
     */
    private Movie mergeMovies(List<Movie> movies) throws IOException {
        List<Track> videoTracks = new LinkedList<>();
        List<Track> audioTracks = new LinkedList<>();
        for (Movie m : movies) {
            for (Track t : m.getTracks()) {
                if (t.getHandler().equals("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().equals("vide")) {
                    videoTracks.add(t);
                }
            }
        }

        Movie result = new Movie();

        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
        }

        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
        }

        // The joined tracks are taken out and the movie is emptied, so each track can be added
        // back in clipped form.
        final List<Track> tracks = result.getTracks();
        result.setTracks(new LinkedList<Track>());

        double currentTime = 0.0;
        double duration = 0.0;

        // Adds the sample durations of every joined track, each converted to seconds with that
        // track's timescale.
        for (Track track : tracks) {
            for (int i = 0; i < track.getSampleDurations().length; i++) {
                currentTime += (double) track.getSampleDurations()[i] / (double) track.getTrackMetaData().getTimescale();
            }
        }
        duration = currentTime;
        // The window keeps only the last clip-duration seconds, never starting before 0. For
        // example, 14 s of footage with a 10 s setting gives a window of 4 to 14.
        double startTime = Math.max(0, duration - ContextHolder.getConfiguration().getAutoVideoRecordingClipDuration());
        double endTime = duration;

        boolean syncTime = false;

        // Moves the window edges to sync samples so decoding starts on a keyframe. The start moves
        // back to the nearest earlier sync time and the end moves forward. A second track with
        // sync samples throws, because only one correction is supported.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                if (syncTime) {
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }
                startTime = findSyncTime(track, startTime, false);
                endTime = findSyncTime(track, endTime, true);
                syncTime = true;
            }
        }

        // For each track, startSample ends as the last sample starting at or before startTime, and
        // endSample as the last starting at or before endTime.
        for (Track track : tracks) {
            long currentSample = 0;
            double currentTimeTrack = 0;
            double previousTimeTrack = -1;
            long startSample = -1;
            long endSample = -1;

            for (int i = 0; i < track.getSampleDurations().length; i++) {
                long delta = track.getSampleDurations()[i];
                if (currentTimeTrack > previousTimeTrack && currentTimeTrack <= startTime) {
                    // current sample is still before the new starttime
                    startSample = currentSample;
                }
                if (currentTimeTrack > previousTimeTrack && currentTimeTrack <= endTime) {
                    // current sample is after the new start time and still before the new endtime
                    endSample = currentSample;
                }
                previousTimeTrack = currentTimeTrack;
                currentTimeTrack += (double) delta / (double) track.getTrackMetaData().getTimescale();
                currentSample++;
            }
            // Equal indices give no range to clip, so the track is kept whole.
            if (startSample == endSample) {
                // nothing to clip, keep the track as it is
                result.addTrack(track);
            } else {
                result.addTrack(new ClippedTrack(track, startSample, endSample));
            }
        }

        return result;
    }

    /**
     * Returns a clip's length in seconds by adding its video sample durations over the video
     * timescale. It returns 0 if the file cannot be read or parsed.
     */
    private double getClipDuration(int clipIndex) {
        String dirPath = getVideoDirectory();

        double totalDuration = 0;
        try {
            Movie movie = MovieCreator.build(dirPath + "/time_" + clipIndex + ".mp4");

            List<Track> videoTracks = new LinkedList<>();
            List<Track> audioTracks = new LinkedList<>();
            for (Track t : movie.getTracks()) {
                if (t.getHandler().equals("soun")) {
                    audioTracks.add(t);
                }
                if (t.getHandler().equals("vide")) {
                    videoTracks.add(t);
                }
            }

            // Calculate totalDuration
            double currentTime = 0;
            for (Track track : videoTracks) {
                long[] sampleDurations = track.getSampleDurations();

                for (int i = 0; i < sampleDurations.length; i++) {
                    currentTime += (double) sampleDurations[i] / (double) track.getTrackMetaData().getTimescale();
                }
            }
            totalDuration = currentTime;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalDuration;
    }

    /**
     * Finds the time of each sync sample, where sync sample numbers are 1-based and binary search
     * needs them sorted. With after false it returns the last sync time at or before r, and with
     * after true the first sync time after r. With sync times 0, 2, 4 and 6 and r of 5, it gives 4
     * or 6. When no time exceeds r, it returns the last sync time.
     */
    private static double findSyncTime(Track track, double r, boolean after) {
        long[] syncSamples = track.getSyncSamples();

        double[] syncSampleTimes = new double[syncSamples.length];
        double currentTrackTime = 0.0;
        long currentSample = 0L;
        // currentSample is incremented before the lookup, so the first sample is numbered 1,
        // matching the sync sample table.
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];
            long[] sampleNum = track.getSyncSamples();
            currentSample += 1L;
            if (Arrays.binarySearch(sampleNum, currentSample) >= 0) {
                syncSampleTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample)] = currentTrackTime;
            }
            currentTrackTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
        }

        // Starts at 0, so when the very first sync time already exceeds r, a search backwards
        // returns 0.
        double previous = 0;
        for (double time : syncSampleTimes) {
            if (time > r) {
                return after ? time : previous;
            }
            previous = time;
        }

        return syncSampleTimes[syncSampleTimes.length - 1];
    }

    private String getOutputPath() {
        // Each clip is named by its clipIndex under the app's private videos directory.
        return getVideoDirectory() + "/time_" + clipIndex + ".mp4";
    }
}
