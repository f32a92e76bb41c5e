package com.welvetia.redmine.domain.dto.time_entry

import com.google.gson.annotations.SerializedName
import com.orm.dsl.Table
import com.orm.dsl.Unique

/**
 * A time entry activity of enumerations/time_entry_activities.json; also a Sugar row (the global
 * list is cached). A @Table row rather than a SugarRecord, whose `id` field would clash with the
 * JSON `id` in Gson.
 */
@Table
class TimeEntryActivity(
    @Unique
    @SerializedName("id") var idActivity: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("is_default") var isDefault: Boolean? = null,
    @SerializedName("active") var active: Boolean? = null
)

class TimeEntryActivitiesDto(
    @SerializedName("time_entry_activities") val timeEntryActivities: List<TimeEntryActivity>? = null
)
