/*
 * Stores local timers for the current account. The id of the running timer is kept in the app
 * preferences, not in the timer rows. isRunning compares a timer id with that stored id, so at
 * most one timer counts as running at a time.
 */
package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.TimerIssue
import com.orm.SugarRecord

class TimerManager {

    companion object {

        /**
         * Id of the running timer; -1 when none runs.
         */
        @JvmStatic
        fun getRunningId(): Long? = App.preference.runningTimerId

        @JvmStatic
        fun setRunningId(id: Long?) {
            App.preference.runningTimerId = id
        }

        /**
         * A null id never counts as running, even when the stored running id is also null.
         */
        @JvmStatic
        fun isRunning(id: Long?): Boolean = id != null && id == getRunningId()

        @JvmStatic
        fun getItem(id: Long?): TimerIssue? {
            // A null id returns null without a query.
            return id?.let { SugarRecord.findById(TimerIssue::class.java, it) }
        }

        /**
         * Stores the timer for the current account and returns its id.
         */
        @JvmStatic
        fun save(timer: TimerIssue): Long {
            // Any accountId already set on the timer is overwritten with the current account.
            timer.accountId = AccountManager.currentId()
            return timer.save()
        }

        @JvmStatic
        fun remove(timer: TimerIssue) {
            timer.delete()
        }

        @JvmStatic
        fun getAllForAccount(): List<TimerIssue> {
            // Only rows whose account_id matches the current account are returned.
            return SugarRecord.find(TimerIssue::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }
    }
}
