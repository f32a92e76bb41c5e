/*
 * Gson models for a project's issue categories. Each IssueCategory carries its project and an
 * optional assignee. IssueCategoriesDto wraps the issue_categories list together with total_count.
 */
package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.user.User

/** A category of projects/{id}/issue_categories.json. */
class IssueCategory(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("assigned_to") var assignedTo: User? = null
)

class IssueCategoriesDto(
    @SerializedName("issue_categories") val issueCategories: List<IssueCategory>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)
