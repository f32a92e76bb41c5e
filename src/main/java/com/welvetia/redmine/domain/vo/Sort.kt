/*
 * Holds the sort and group settings, stored as Gson JSON under a single preference key.
 */
package com.welvetia.redmine.domain.vo

import com.welvetia.redmine.app.App
import com.google.gson.Gson

class Sort {
    var groupField = 0
    var sortField = "priority"
    var isDesc = true
    var isGroup = false

    companion object {
        private const val PREF_SORT = "sort_params"

        /**
         * When nothing has been saved yet, returns a new Sort: sorted by priority, descending, and
         * not grouped.
         */
        fun getParams(): Sort {
            val sortJson = App.preference.getString(PREF_SORT)
            val gson = Gson()
            return if (sortJson != null) {
                gson.fromJson(sortJson, Sort::class.java)
            } else {
                Sort()
            }
        }

        /**
         * Overwrites the stored JSON, which getParams reads back later.
         */
        fun saveParams(sort: Sort) {
            App.preference.putString(PREF_SORT, Gson().toJson(sort))
        }
    }
}
