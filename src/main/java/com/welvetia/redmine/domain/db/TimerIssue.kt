package com.welvetia.redmine.domain.db

import com.orm.SugarRecord

/**
 * A local stopwatch, optionally bound to a project and an issue. time holds the elapsed
 * milliseconds.
 */
class TimerIssue : SugarRecord() {
    var issueId: String? = null
    var issueSubject: String? = null
    var projectId: String? = null
    var projectName: String? = null
    var time: Long = 0L
    var accountId: Long? = null
}
