/*
 * Gson models of project versions: a version with its status enum, a list wrapper with
 * total_count, and a wrapper for a single version answer.
 */
package com.welvetia.redmine.domain.dto.versions

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.projects.Project

/** A version of projects/{id}/versions.json / versions/{id}.json, or an issue's `fixed_version`. */
class Version(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("status") var status: VersionStatus = VersionStatus.OPEN,
    @SerializedName("due_date") var dueDate: String? = null,
    @SerializedName("sharing") var sharing: String? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("updated_on") var updatedOn: String? = null
)

enum class VersionStatus {
    /**
     * A Version built without a status starts as OPEN.
     */
    @SerializedName("open") OPEN,
    @SerializedName("locked") LOCKED,
    @SerializedName("closed") CLOSED
}

class VersionDto(
    @SerializedName("versions") val versions: List<Version>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)

/**
 * Holds the single version object of a detail answer.
 */
class VersionDetail(
    @SerializedName("version") val version: Version? = null
)
