package com.welvetia.redmine.domain.dto.issues.relations

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.Issue

/** A relation of issues/{id}/relations.json. */
class Relation(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("issue_id") var issueId: Int? = null,
    @SerializedName("issue_to_id") var issueToId: Int? = null,
    @SerializedName("relation_type") var relationType: String? = null,
    @SerializedName("delay") var delay: Int? = null,
    /** The issue on the other side, loaded by the app. */
    @Transient var oppositeIssue: Issue? = null
)

class RelationsDto(
    @SerializedName("relations") val relations: List<Relation>? = null
)

class RelationDto(
    @SerializedName("relation") val relation: Relation? = null
)

/** Relation types; the lower-case name is the value sent (the last three are extension types). */
enum class RelationType {
    RELATES,
    DUPLICATES,
    DUPLICATED,
    BLOCKS,
    BLOCKED,
    PRECEDES,
    FOLLOWS,
    COPIED_TO,
    COPIED_FROM,
    START_TO_START,
    FINISH_TO_FINISH,
    START_TO_FINISH
}
