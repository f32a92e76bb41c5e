package com.welvetia.redmine.domain.db

import com.orm.SugarRecord

/**
 * A signed-in Redmine account: its server, credentials and the user it belongs to.
 */
class Account : SugarRecord() {
    var url: String? = null
    var key: String? = null
    var basicAuthKey: String? = null
    var userId: Int? = null
    var name: String? = null
    var mail: String? = null
    var avatarUrl: String? = null
    var lastUsageProjectId: String? = null
    var pushMessageHost: String? = null
    var pushMessageUserId: String? = null
    // JSON of the projects chosen for push notifications.
    var notificationProjects: String? = null
}
