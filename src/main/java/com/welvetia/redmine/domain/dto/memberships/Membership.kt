/*
 * Gson models of a project memberships answer. Each membership names its project and either a user
 * or a group, and the group is read into the same User type.
 */
package com.welvetia.redmine.domain.dto.memberships

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.user.User

/** A member of a project (projects/{id}/memberships.json): a user or a group. */
class Membership(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("user") var user: User? = null,
    @SerializedName("group") var group: User? = null
)

/**
 * The page of memberships with the server's total_count; both stay null when the answer leaves
 * them out.
 */
class MembershipsDto(
    @SerializedName("memberships") val memberships: List<Membership>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)
