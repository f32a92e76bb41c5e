package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeGlobalReportConfiguration;

/**
 * Gives the parts the current global configuration.
 */
public class ConfigurationStore {

    public ShakeGlobalReportConfiguration get() {
        return ContextHolder.getConfiguration();
    }
}
