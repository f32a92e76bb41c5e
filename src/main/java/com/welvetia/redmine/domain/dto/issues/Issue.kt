package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.dto.issues.journals.Journal
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.issues.relations.Relation
import com.welvetia.redmine.domain.dto.issues.sprint.Sprint
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.user.AvatarUrls
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.dto.versions.Version

/** An issue of issues.json / issues/{id}.json (`tags`, `is_favorited`, `easy_sprint` come from the server plugin). */
class Issue(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("tracker") var tracker: Tracker? = null,
    @SerializedName("status") var status: Status? = null,
    @SerializedName("priority") var priority: Priority? = null,
    @SerializedName("author") var author: User? = null,
    @SerializedName("assigned_to") var assignedTo: User? = null,
    @SerializedName("category") var category: Category? = null,
    @SerializedName("fixed_version") var version: Version? = null,
    @SerializedName("parent") var parent: IssueChild? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("start_date") var startDate: String? = null,
    @SerializedName("due_date") var dueDate: String? = null,
    @SerializedName("done_ratio") var doneRatio: Int = 0,
    @SerializedName("estimated_hours") var estimatedHours: Double? = null,
    @SerializedName("total_spent_hours") var totalSpentHours: Double? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("updated_on") var updatedOn: String? = null,
    @SerializedName("closed_on") var closedOn: String? = null,
    @SerializedName("css_classes") var cssClasses: String? = null,
    @SerializedName("custom_fields") var customFields: List<CustomField>? = null,
    @SerializedName("watchers") var watchers: List<Watcher>? = null,
    @SerializedName("attachments") var attachments: List<Attachment>? = null,
    @SerializedName("journals") var journals: MutableList<Journal>? = null,
    @SerializedName("children") var children: List<IssueChild>? = null,
    @SerializedName("relations") var relations: List<Relation>? = null,
    @SerializedName("tags") var tags: List<String>? = null,
    @SerializedName("is_favorited") var isFavorited: Boolean? = null,
    @SerializedName("easy_sprint") var easySprint: Sprint? = null
) {
    /** The id as the calls take it (issues/{id}.json); empty when there is none. */
    val idIssue: String get() = id?.toString().orEmpty()
}

/** A sub-issue (or the parent) as issues/{id}.json?include=children lists it. */
class IssueChild(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("tracker") var tracker: Tracker? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("children") var children: List<IssueChild>? = null
)

/** The category of an issue (`{"id","name"}`). */
class Category(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null
)

/** A watcher of an issue (issues/{id}.json?include=watchers). */
class Watcher(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("avatar_urls") var avatarUrls: AvatarUrls? = null
)
