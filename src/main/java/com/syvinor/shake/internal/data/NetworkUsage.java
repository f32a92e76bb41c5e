/*
 * Timestamped snapshot of the connection, pairing a network type and name with the timeOccurred
 * field inherited from TimeOccurred.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetworkUsage extends TimeOccurred implements Serializable {

    /**
     * Both strings are stored as given; nothing here restricts them to a fixed set of values.
     */
    @Expose
    @SerializedName("network_type")
    private String networkType;

    @Expose
    @SerializedName("network_name")
    private String networkName;

    public NetworkUsage(String networkType, String networkName, String timeOccurred) {
        this.networkType = networkType;
        this.networkName = networkName;
        // Sets the inherited field directly, since no setter for it exists in this class.
        this.timeOccurred = timeOccurred;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
