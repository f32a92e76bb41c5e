package com.welvetia.redmine.domain.dto.principals

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.user.User

/** Users and groups of principals.json (server plugin). */
class PrincipalsDto(
    @SerializedName("principals") val principals: List<User>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)
