/*
 * Stores a favourite project per row through SugarRecord, linked to an account by accountId.
 */
package com.welvetia.redmine.domain.db

import com.orm.SugarRecord

class FavoriteProject : SugarRecord() {
    var projectId: Int? = null
    var identifier: String? = null
    var name: String? = null
    var parent: String? = null
    var accountId: Long? = null
}
