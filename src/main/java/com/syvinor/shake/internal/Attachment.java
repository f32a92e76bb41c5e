package com.syvinor.shake.internal;

import java.io.File;

/**
 * A file shown on the wrap-up screen and sent with the report.
 */
public class Attachment {

    public enum Type {
        SCREENSHOT,
        VIDEO,
        FILE
    }

    private final Type type;
    private final String path;
    private final String name;

    public Attachment(Type type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return new File(path).length();
    }
}
