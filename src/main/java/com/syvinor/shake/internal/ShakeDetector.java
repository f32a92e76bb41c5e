/*
 * Listens to the accelerometer and opens the report screen when the total acceleration passes the
 * threshold, then ignores further peaks for the interval. start registers the listener once and
 * stop removes it. The listening flag makes repeated calls to either do nothing. A peak opens the
 * screen only when the SDK is enabled, the app is in the foreground and shake invocation is on in
 * the stored configuration.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Opens the report screen when the device is shaken: an acceleration above 2.7 g, at most once
 * every two seconds.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long MIN_INTERVAL_MILLIS = 2000;

    private final UserProfile userProfile;
    private final SessionState sessionState;
    private final ConfigurationStore configurationStore;

    private boolean listening;
    /**
     * This starts one interval below zero so the first peak is never held back: elapsedRealtime is
     * at least 0, so now minus -2000 is at least 2000.
     */
    private long lastShakeTime = -MIN_INTERVAL_MILLIS;

    public ShakeDetector(UserProfile userProfile, SessionState sessionState, ConfigurationStore configurationStore) {
        this.userProfile = userProfile;
        this.sessionState = sessionState;
        this.configurationStore = configurationStore;
    }

    public void start() {
        if (listening) {
            return;
        }
        SensorManager sensorManager = sensorManager();
        Sensor accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (accelerometer != null) {
            // registerListener returns false when registration fails, which leaves listening false
            // so a later start tries again.
            listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (listening) {
            sensorManager().unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by standard gravity gives g units, and the length includes gravity itself, so a
        // device at rest reads about 1 g. For example, axes of 2, 2 and 1 g give sqrt(9) = 3 g,
        // which passes.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime < MIN_INTERVAL_MILLIS) {
            return;
        }
        // The time is stored before the enabled and foreground checks, so a peak that opens
        // nothing still starts the interval.
        lastShakeTime = now;
        if (ContextHolder.isEnabled() && sessionState.isInForeground()
                && configurationStore.get().isInvokeShakeOnShakeDeviceEvent()) {
            ServiceLocator.getReportController().show();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private SensorManager sensorManager() {
        return (SensorManager) userProfile.getContext().getSystemService(Context.SENSOR_SERVICE);
    }
}
