/*
 * Stores, finds and deletes saved issue filters. create ties each filter to the current account,
 * so getAllForAccount lists only that account's filters.
 */
package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.domain.db.Filter
import com.orm.SugarRecord

class IssueFilterManager {

    companion object {

        /**
         * Names the filter and stores it for the current account.
         */
        @JvmStatic
        fun create(name: String, filter: Filter) {
            filter.filterName = name
            filter.accountId = AccountManager.currentId()
            filter.save()
        }

        @JvmStatic
        fun getItem(id: Long): Filter? {
            return SugarRecord.findById(Filter::class.java, id)
        }

        @JvmStatic
        fun remove(id: Long) {
            // Does nothing when no filter has that id.
            getItem(id)?.delete()
        }

        @JvmStatic
        fun getAllForAccount(): List<Filter> {
            // The filters are matched on the account_id column that create fills in.
            return SugarRecord.find(Filter::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }
    }
}
