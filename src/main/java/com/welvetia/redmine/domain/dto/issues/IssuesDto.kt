package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName

/** issues.json. A data class: callers destructure its issue list. */
data class IssuesDto(
    @SerializedName("issues") val issues: List<Issue>? = null,
    @SerializedName("total_count") val totalCount: Int? = null,
    @SerializedName("offset") val offset: Int? = null,
    @SerializedName("limit") val limit: Int? = null
)

/** issues/{id}.json. */
class IssueDetailDto(
    @SerializedName("issue") val issue: Issue? = null
)
