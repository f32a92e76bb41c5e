/*
 * Gson models for sprints. Sprint holds an id, a name, a start and due date, and a closed flag.
 * SprintsDto wraps the "sprints" list, which is null when the key is absent.
 */
package com.welvetia.redmine.domain.dto.issues.sprint

import com.google.gson.annotations.SerializedName

/** A sprint (server plugin): `{"id","name","start_date","due_date","closed"}`. */
class Sprint(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("start_date") var startDate: String? = null,
    @SerializedName("due_date") var dueDate: String? = null,
    @SerializedName("closed") var closed: Boolean? = null
)

class SprintsDto(
    @SerializedName("sprints") val sprints: List<Sprint>? = null
)
