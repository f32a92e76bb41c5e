package com.welvetia.redmine.domain.dto.issues

import com.google.gson.annotations.SerializedName
import com.orm.dsl.Table
import com.orm.dsl.Unique
import com.welvetia.redmine.domain.dto.Entity

/** An issue status as the server sends it; also a Sugar row cached per account (IssueStatusManager). */
@Table
class Status(
    @Unique
    @SerializedName("id") var idStatus: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("is_closed") var isClosed: Boolean = false,
    var accountId: Long? = null
) : Entity {
    override fun id(): String = idStatus?.toString().orEmpty()
    override fun name(): String? = name
}
