/*
 * Gson wrapper for the issue_statuses array, defaulting to an empty list.
 */
package com.welvetia.redmine.domain.dto.issues.status

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.Status

class IssuesStatusDto(
    @SerializedName("issue_statuses") val issueStatuses: List<Status> = emptyList()
)
