/*
 * Persists issue trackers through Sugar ORM for the current account, the same way the priority
 * manager does. Reads, counts and deletes filter on account_id. Updating a list first checks
 * whether the account has any trackers yet, and inserts the whole list when it has none.
 */
package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.other.extensions.tryCatch
import com.orm.SugarRecord

class IssueTrackerManager {

    companion object {

        @JvmStatic
        fun save(list: List<Tracker>) {
            for (tracker in list) {
                tracker.accountId = AccountManager.currentId()
                SugarRecord.saveInTx(tracker)
            }
        }

        @JvmStatic
        fun update(tracker: Tracker) {
            tryCatch {
                // The id is stamped inside the tryCatch block, together with the update call.
                tracker.accountId = AccountManager.currentId()
                SugarRecord.update(tracker)
            }
        }

        @JvmStatic
        fun update(trackers: List<Tracker>?) {
            // Example: with 0 stored rows for the account, every tracker is saved as new; with
            // rows present, each one is updated; a null list changes nothing either way.
            if (count() > 0) {
                trackers?.forEach { update(it) }
            } else {
                save(trackers.orEmpty())
            }
        }

        @JvmStatic
        fun getAllForAccount(): List<Tracker> {
            return SugarRecord.find(Tracker::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }

        fun removeAllForAccount(accountId: Long? = null) {
            SugarRecord.deleteAll(Tracker::class.java, "account_id = ?", (accountId ?: AccountManager.currentId()).toString())
        }


        fun count(accountId: Long? = null): Long {
            // Counts with the same account_id clause that reads use, defaulting to the current
            // account.
            return SugarRecord.count<Tracker>(Tracker::class.java, "account_id = ?", arrayOf((accountId ?: AccountManager.currentId()).toString()))
        }
    }
}
