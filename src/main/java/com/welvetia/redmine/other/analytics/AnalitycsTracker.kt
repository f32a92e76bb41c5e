package com.welvetia.redmine.other.analytics

import android.util.Log

/**
 * Usage events. No analytics service is connected, so events are only written to the log.
 */
object AnalitycsTracker {

    private const val TAG = "Analytics"

    fun trackEvent(event: String) {
        Log.i(TAG, event)
    }

    fun trackShare() {
        trackEvent("share")
    }
}
