/*
 * Timestamped battery snapshot pairing a status code and a level with the timeOccurred value
 * inherited from TimeOccurred, all set in one constructor.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatteryUsage extends TimeOccurred implements Serializable {

    /**
     * An int passed through as given; nothing here checks its range.
     */
    @Expose
    @SerializedName("battery_status")
    private int batteryStatus;

    @Expose
    @SerializedName("battery_level")
    private float batteryLevel;

    public BatteryUsage(int batteryStatus, float batteryLevel, String timeOccurred) {
        this.batteryStatus = batteryStatus;
        this.batteryLevel = batteryLevel;
        // Writes the inherited field directly, since this class offers no setter for it.
        this.timeOccurred = timeOccurred;
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }
}
