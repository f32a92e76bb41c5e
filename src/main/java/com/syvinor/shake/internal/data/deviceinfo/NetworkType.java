package com.syvinor.shake.internal.data.deviceinfo;

/**
 * Network kinds that are reported by name; a cellular connection is reported by its numeric
 * subtype instead.
 */
public enum NetworkType {
    OFFLINE("offline"),
    WIFI("wifi");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
