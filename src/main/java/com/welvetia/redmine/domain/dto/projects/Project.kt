package com.welvetia.redmine.domain.dto.projects

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.Tracker

/**
 * A project of projects.json / projects/{id}.json; `parent` is `{"id","name"}`. Also a node of the
 * project tree the list shows (level, parent and children are filled by the app).
 */
class Project(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("identifier") var identifier: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("homepage") var homepage: String? = null,
    @SerializedName("status") var status: Int? = null,
    @SerializedName("is_public") var isPublic: Boolean? = null,
    @SerializedName("inherit_members") var inheritMembers: Boolean? = null,
    @SerializedName("parent") var parent: Project? = null,
    @SerializedName("trackers") var trackers: List<Tracker>? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("updated_on") var updatedOn: String? = null
) : BaseExpandNode() {

    /** Depth in the tree, 0 for a root. */
    @Transient
    var level: Int = 0

    @Transient
    var parentProject: Project? = null

    @Transient
    private var children: MutableList<BaseNode>? = null

    override val childNode: MutableList<BaseNode>? get() = children

    /** Whether the children are shown (BRVAH's expand flag). */
    var expanded: Boolean
        get() = isExpanded
        @JvmName("setExpandedState")
        set(value) {
            isExpanded = value
        }

    fun addChild(project: Project) {
        (children ?: mutableListOf<BaseNode>().also { children = it }).add(project)
    }
}

class ProjectsDto(
    @SerializedName("projects") val projects: List<Project>? = null,
    @SerializedName("total_count") val totalCount: Int? = null,
    @SerializedName("offset") val offset: Int? = null,
    @SerializedName("limit") val limit: Int? = null
)

class ProjectDetailDto(
    @SerializedName("project") val project: Project? = null
)
