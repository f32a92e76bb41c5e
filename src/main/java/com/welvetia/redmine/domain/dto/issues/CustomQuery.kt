package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName

/** A saved issue query of queries.json. */
class CustomQuery(
    @SerializedName("id") var queryId: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("is_public") var isPublic: Boolean? = null,
    @SerializedName("project_id") var projectId: Int? = null
)
