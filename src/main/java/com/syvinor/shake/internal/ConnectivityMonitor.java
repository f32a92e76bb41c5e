package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.utils.HeaderUtils;

/**
 * Tells the report screen whether a report can go out now.
 */
public class ConnectivityMonitor {

    private final Context context;

    public ConnectivityMonitor(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return HeaderUtils.isConnected(context);
    }
}
