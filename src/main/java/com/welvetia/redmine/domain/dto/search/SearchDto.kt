package com.welvetia.redmine.domain.dto.search

import com.google.gson.annotations.SerializedName

/** search.json. */
class SearchDto(
    @SerializedName("results") val results: List<SearchResult>? = null,
    @SerializedName("total_count") val totalCount: Int? = null,
    @SerializedName("offset") val offset: Int? = null,
    @SerializedName("limit") val limit: Int? = null
)

/** A hit: `type` is e.g. "issue", "issue closed", "project", "wiki-page", "news". */
class SearchResult(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("url") var url: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("datetime") var datetime: String? = null
)
