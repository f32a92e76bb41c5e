package com.welvetia.redmine.domain.dto.enumerations

import com.google.gson.annotations.SerializedName

/** enumerations.json (server plugin): every enumeration value, paged. */
class EnumerationsDto(
    @SerializedName("enumerations") val enumerations: List<Enumeration>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)

/** `type` is IssuePriority, TimeEntryActivity or DocumentCategory. */
class Enumeration(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("position") var position: Int? = null,
    @SerializedName("is_default") var isDefault: Boolean? = null,
    @SerializedName("active") var active: Boolean? = null
)
