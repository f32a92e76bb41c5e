/*
 * Persists a saved issue filter as a Sugar row. Its tracker, status and priority choices live in
 * three JSON text columns. The typed list properties convert through one shared Gson on every get
 * and set: each read decodes the column anew, and each assignment replaces the whole column. A
 * null column or a JSON null reads as an empty list.
 */
package com.welvetia.redmine.domain.db

import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.google.gson.Gson
import com.orm.SugarRecord

/**
 * A saved issue filter of an account: either the field values below or a server custom query.
 * Trackers, statuses and priorities are kept as JSON columns.
 */
class Filter : SugarRecord() {
    var filterName: String? = null
    var accountId: Long? = null
    var project: String? = null
    var projectId: String? = null
    var author: String? = null
    var authorId: String? = null
    var assignTo: String? = null
    var assignToId: String? = null
    var watcher: String? = null
    var watcherId: String? = null
    var dueDateFrom: String? = null
    var dueDateTo: String? = null
    var dueDateOption: String? = null
    var customQueryId: String? = null
    var customQueryName: String? = null
    var customQueryProjectId: String? = null
    var trackersJson: String? = null
    var statusesJson: String? = null
    var prioritiesJson: String? = null

    /**
     * Each read builds a fresh list, so to change the choice assign a new list; save() is still
     * needed to store it.
     */
    var trackers: List<Tracker>
        get() = fromJson(trackersJson, Array<Tracker>::class.java)
        set(value) {
            trackersJson = gson.toJson(value)
        }

    var statuses: List<Status>
        get() = fromJson(statusesJson, Array<Status>::class.java)
        set(value) {
            statusesJson = gson.toJson(value)
        }

    var priorities: List<Priority>
        get() = fromJson(prioritiesJson, Array<Priority>::class.java)
        set(value) {
            prioritiesJson = gson.toJson(value)
        }

    /**
     * Decodes into an array of the element type and then to a List, so the generic type survives
     * erasure.
     */
    private fun <T> fromJson(json: String?, type: Class<Array<T>>): List<T> {
        return json?.let { gson.fromJson(it, type)?.toList() } ?: listOf()
    }

    companion object {
        /**
         * One Gson is shared by every Filter; Gson instances hold no per-call state.
         */
        private val gson = Gson()
    }
}
