/*
 * Gson targets for wiki pages. The same WikiPage class reads both index entries and full pages,
 * and fields an answer does not send keep their null default. WikiPagesDto wraps the index list,
 * and WikiPageDetail wraps one page.
 */
package com.welvetia.redmine.domain.dto.wiki

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.user.User

/** A wiki page: an entry of wiki/index.json, or a whole page of wiki/{title}.json. */
class WikiPage(
    @SerializedName("title") var title: String? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("version") var version: Int? = null,
    @SerializedName("author") var author: User? = null,
    @SerializedName("comments") var comments: String? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("updated_on") var updatedOn: String? = null
)

class WikiPagesDto(
    @SerializedName("wiki_pages") val wikiPages: List<WikiPage>? = null
)

class WikiPageDetail(
    @SerializedName("wiki_page") val wikiPage: WikiPage? = null
)
