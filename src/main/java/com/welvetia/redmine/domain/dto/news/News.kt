/*
 * Gson models of a news answer. Each item carries its project, author, texts and creation time as
 * sent, with every field null when absent.
 */
package com.welvetia.redmine.domain.dto.news

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.dto.user.User

/** A news item of news.json. */
class News(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("project") var project: Project? = null,
    @SerializedName("author") var author: User? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("summary") var summary: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("created_on") var createdOn: String? = null
)

/**
 * Wraps the news list together with the server's total_count.
 */
class NewsDto(
    @SerializedName("news") val news: List<News>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)
