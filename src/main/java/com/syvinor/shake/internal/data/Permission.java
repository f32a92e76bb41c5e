/*
 * Holds the name of one permission and whether it was granted, as fixed values. Gson writes both
 * values under their serialized names.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A permission the app requests and whether it is granted.
 */
public class Permission implements Serializable {

    @Expose
    @SerializedName("name")
    private final String name;

    @Expose
    @SerializedName("granted")
    private final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    public String getName() {
        return name;
    }

    public boolean isGranted() {
        return granted;
    }
}
