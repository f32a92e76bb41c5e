package com.welvetia.redmine.domain.api

import com.google.gson.annotations.SerializedName

/** Body of a GraphQL request: `{"query": "...", "variables": {...}}`. */
class GraphQLQuery(
    @SerializedName("query") val query: String,
    @SerializedName("variables") val variables: Map<String, String>
) {
    companion object {
        /**
         * Users that can be added as watchers of issue [issueId] whose name contains [query]. The
         * answer is `{"data":{"issue":{"availableWatchers":[{"id","name"}]}}}`.
         */
        fun newAvailableWatchers(issueId: String, query: String) = GraphQLQuery(
            "query(\$id: ID!, \$q: String) { issue(id: \$id) { availableWatchers(q: \$q) { id name } } }",
            mapOf("id" to issueId, "q" to query)
        )
    }
}
