package com.welvetia.redmine.domain.dto.issues.priority

import com.google.gson.annotations.SerializedName
import com.orm.dsl.Table
import com.orm.dsl.Unique
import com.welvetia.redmine.domain.dto.Entity

/**
 * An issue priority as the server sends it; also a Sugar row cached per account with the colour
 * the user picked for it (IssuePriorityManager).
 */
@Table
class Priority(
    @Unique
    @SerializedName("id") var idPriority: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("is_default") var isDefault: Boolean? = null,
    var color: Int = 0,
    var accountId: Long? = null
) : Entity {
    override fun id(): String = idPriority?.toString().orEmpty()
    override fun name(): String? = name
}
