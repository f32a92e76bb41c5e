/*
 * Keeps the issues widget settings in a Sugar row, with the chosen trackers, statuses and
 * priorities stored as JSON lists of id and name pairs. Assigning any Entity list reduces each
 * item to a DataEntity before encoding. Reading decodes back to DataEntity objects, so the
 * original types and their other fields are lost. getConfig and clearConfig treat the table as
 * holding one configuration: the first stored row, or an unsaved default.
 */
package com.welvetia.redmine.domain.db

import com.welvetia.redmine.domain.dto.DataEntity
import com.welvetia.redmine.domain.dto.Entity
import com.google.gson.Gson
import com.orm.SugarRecord

/**
 * The one stored configuration of the issues widget. The chosen trackers, statuses and priorities
 * are kept as JSON of their ids and names.
 */
class WidgetConfiguration : SugarRecord() {
    var type: Int = TYPE_MY_TASKS
    var project: String? = null
    var projectId: String? = null
    var assignTo: String? = null
    var assignToId: String? = null
    var author: String? = null
    var authorId: String? = null
    var trackers: String? = null
    var statuses: String? = null
    var priorities: String? = null

    var trackerList: List<Entity>
        /**
         * The getter gets a different JVM name so that it does not clash with the explicit
         * getTrackerList() below; the same holds for the other two lists.
         */
        @JvmName("trackerEntities") get() = fromJson(trackers)
        set(value) {
            trackers = toJson(value)
        }

    var statusList: List<Entity>
        @JvmName("statusEntities") get() = fromJson(statuses)
        set(value) {
            statuses = toJson(value)
        }

    var priorityList: List<Entity>
        @JvmName("priorityEntities") get() = fromJson(priorities)
        set(value) {
            priorities = toJson(value)
        }

    fun getTrackerList(): List<Entity> = trackerList

    fun getStatusList(): List<Entity> = statusList

    fun getPriorityList(): List<Entity> = priorityList

    /**
     * A null name is stored as "", so names always read back as non-null strings.
     */
    private fun toJson(list: List<Entity>): String =
        Gson().toJson(list.map { DataEntity(it.id(), it.name() ?: "") })

    private fun fromJson(json: String?): List<Entity> =
        json?.let { Gson().fromJson(it, Array<DataEntity>::class.java)?.toList() } ?: listOf()

    companion object {
        const val TYPE_MY_TASKS = 0
        const val TYPE_PROJECT_TASKS = 1

        /**
         * The stored configuration, or a new default one when none is stored yet.
         */
        @JvmStatic
        fun getConfig(): WidgetConfiguration {
            // The default returned when the table is empty is not stored until save() is called on
            // it.
            return SugarRecord.first(WidgetConfiguration::class.java) ?: WidgetConfiguration()
        }

        @JvmStatic
        fun clearConfig() {
            SugarRecord.deleteAll(WidgetConfiguration::class.java)
        }
    }
}
