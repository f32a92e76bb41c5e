/*
 * Gson wrapper of issue_priorities; the list is empty when the key is absent.
 */
package com.welvetia.redmine.domain.dto.issues.priority

import com.google.gson.annotations.SerializedName

class PriorityDto(
    @SerializedName("issue_priorities") val priorities: List<Priority> = emptyList()
)
