package com.welvetia.redmine.domain.dto.issues.journals

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.user.User

/** A change of an issue (issues/{id}.json?include=journals). */
class Journal(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("user") var user: User? = null,
    @SerializedName("notes") var notes: String? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("private_notes") var privateNotes: Boolean? = null,
    @SerializedName("details") var details: List<Detail>? = null
)

/** One changed value of a [Journal]: `property` is attr, cf, attachment or relation. */
class Detail(
    @SerializedName("property") var property: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("old_value") var oldValue: String? = null,
    @SerializedName("new_value") var newValue: String? = null
)
