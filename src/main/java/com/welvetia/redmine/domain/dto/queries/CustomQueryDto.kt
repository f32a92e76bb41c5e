package com.welvetia.redmine.domain.dto.queries

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.issues.CustomQuery

/** queries.json; `easy_queries` is the list some servers send instead of `queries`. */
class CustomQueryDto(
    @SerializedName("queries") val queries: List<CustomQuery>? = null,
    @SerializedName("easy_queries") val easeQueries: List<CustomQuery> = emptyList(),
    @SerializedName("total_count") val totalCount: Int? = null
)
