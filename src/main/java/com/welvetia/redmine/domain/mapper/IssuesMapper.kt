package com.welvetia.redmine.domain.mapper

import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.IssuesDto
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads an issues.json answer into its issues and the total count.
 */
class IssuesMapper : BaseMapper<JsonObject, Pair<List<Issue>, Int>>() {

    override fun map(f: JsonObject): Pair<List<Issue>, Int> {
        val dto = Gson().fromJson(f, IssuesDto::class.java)
        return Pair(dto?.issues.orEmpty(), dto?.totalCount ?: 0)
    }
}
