package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A report file after upload: its name and the address the server gave it.
 */
public class RemoteShakeFile implements Serializable {

    @Expose
    @SerializedName("name")
    private final String name;

    @Expose
    @SerializedName("url")
    private final String url;

    public RemoteShakeFile(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
