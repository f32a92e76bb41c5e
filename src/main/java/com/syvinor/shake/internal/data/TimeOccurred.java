package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the black box samples: the time the sample was taken.
 */
public class TimeOccurred implements Serializable {

    @Expose
    @SerializedName("time_occurred")
    protected String timeOccurred;
}
