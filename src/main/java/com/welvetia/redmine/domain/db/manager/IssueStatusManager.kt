/*
 * Caches the server's issue statuses per account as Sugar rows. update deletes the current
 * account's rows before saving the new list, so the cache is replaced rather than merged.
 */
package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.domain.dto.issues.Status
import com.orm.SugarRecord

class IssueStatusManager {

    companion object {

        @JvmStatic
        fun save(list: List<Status>) {
            for (status in list) {
                status.accountId = AccountManager.currentId()
                // Each status is saved in its own transaction, one per item, and is stamped with
                // the current account first.
                SugarRecord.saveInTx(status)
            }
        }

        /**
         * Replaces the statuses stored for the current account with the given list.
         */
        @JvmStatic
        fun update(statuses: List<Status>?) {
            removeAllForAccount()
            // A null list becomes empty, so update(null) only clears the cache.
            save(statuses.orEmpty())
        }

        @JvmStatic
        fun getAllForAccount(): List<Status> {
            return SugarRecord.find(Status::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }

        /**
         * With no argument, it clears the current account's statuses; passing an id clears that
         * account's statuses instead.
         */
        fun removeAllForAccount(accountId: Long? = null) {
            SugarRecord.deleteAll(Status::class.java, "account_id = ?", (accountId ?: AccountManager.currentId()).toString())
        }
    }
}
