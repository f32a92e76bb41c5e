package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName
import com.orm.dsl.Table
import com.orm.dsl.Unique
import com.welvetia.redmine.domain.dto.Entity

/**
 * A tracker as the server sends it; also a Sugar row cached per account (IssueTrackerManager).
 * A @Table row rather than a SugarRecord: SugarRecord's own `id` field would clash with the JSON
 * `id` in Gson.
 */
@Table
class Tracker(
    @Unique
    @SerializedName("id") var idTracker: Int? = null,
    @SerializedName("name") var name: String? = null,
    var accountId: Long? = null
) : Entity {
    /** The server id (same as [idTracker]). */
    val id: Int? get() = idTracker

    override fun id(): String = idTracker?.toString().orEmpty()
    override fun name(): String? = name
}
