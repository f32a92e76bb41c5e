/*
 * Gson wrapper for the trackers array, defaulting to an empty list.
 */
package com.welvetia.redmine.domain.dto.issues.tracker

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.Tracker

class TrackerDto(
    @SerializedName("trackers") val trackers: List<Tracker> = emptyList()
)
