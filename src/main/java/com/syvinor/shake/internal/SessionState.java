package com.syvinor.shake.internal;

/**
 * State of the running app session: whether one of the app's activities is started.
 */
public class SessionState {

    private volatile boolean inForeground;

    public boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }
}
