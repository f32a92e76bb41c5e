/*
 * Stores and reads issue priorities through Sugar ORM, scoped to the account that
 * AccountManager.currentId() returns at the time of the call. Every write stamps that account id
 * before persisting, and every read filters on account_id, so switching accounts changes what is
 * seen. The id-to-color map and the id-to-Priority map are both rebuilt from getAllForAccount on
 * every call.
 */
package com.welvetia.redmine.domain.db.manager

import androidx.core.content.ContextCompat
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.colors
import com.orm.SugarRecord

class IssuePriorityManager {

    companion object {

        @JvmStatic
        val DEFAULT_COLOR = ContextCompat.getColor(App.getInstance(), R.color.timeEntryBadge)

        @JvmStatic
        fun getColor(id: Int?): Int {
            // Queries the database on each call; a null id or an unknown id returns DEFAULT_COLOR.
            return getColorMap().get(id) ?: DEFAULT_COLOR
        }

        fun getColorMap(): Map<Int, Int> {
            return getAllForAccount().colors()
        }

        fun getPriorityMap(): MutableMap<Int, Priority> {
            val newMap: MutableMap<Int, Priority> = mutableMapOf()

            getAllForAccount().map {
                // A null idPriority is keyed as 0, and a later row with the same id replaces an
                // earlier one.
                newMap.put(it.idPriority ?: 0, it)
            }

            return newMap
        }

        @JvmStatic
        fun save(list: List<Priority>) {
            for (priority in list) {
                // The account id is set before saving, so the row belongs to the account that is
                // current at save time.
                priority.accountId = AccountManager.currentId()
                SugarRecord.saveInTx(priority)
            }
        }

        @JvmStatic
        fun save(priority: Priority) {
            priority.accountId = AccountManager.currentId()
            SugarRecord.save(priority)
        }

        @JvmStatic
        fun update(priority: Priority) {
            priority.accountId = AccountManager.currentId()
            SugarRecord.update(priority)
        }

        @JvmStatic
        fun update(priorities: List<Priority>) {
            priorities.forEach { update(it) }
        }

        @JvmStatic
        fun getAllForAccount(): List<Priority> {
            // A null result from find becomes an empty list, so callers never get null.
            return SugarRecord.find(Priority::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }

        fun removeAllForAccount(accountId: Long? = null) {
            // Passing an accountId deletes that account's rows; without it, the current account's
            // rows are deleted.
            SugarRecord.deleteAll(Priority::class.java, "account_id = ?", (accountId ?: AccountManager.currentId()).toString());
        }
    }
}
