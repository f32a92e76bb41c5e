/*
 * Gson models for the checklist of an issue. ChecklistCRM holds either a list of items or a single
 * item. Every field is nullable, so keys missing from the JSON stay null.
 */
package com.welvetia.redmine.domain.dto.crm.checklists

import com.google.gson.annotations.SerializedName

/** Checklist items of an issue (checklist extension): `{"checklists": [...]}`. */
class ChecklistCRM(
    @SerializedName("checklists") val checklists: List<ChecklistItem>? = null,
    @SerializedName("checklist") val checklist: ChecklistItem? = null
)

/**
 * One checklist entry, with its own id, the issue it belongs to, its text, a done flag and a
 * position.
 */
class ChecklistItem(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("issue_id") var issueId: Int? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("is_done") var isDone: Boolean? = null,
    @SerializedName("position") var position: Int? = null
)
