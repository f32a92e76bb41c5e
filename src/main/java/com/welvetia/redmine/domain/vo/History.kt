package com.welvetia.redmine.domain.vo

import com.welvetia.redmine.domain.dto.user.User

/**
 * One journal entry of an issue: info holds the changes as HTML, notes the comment.
 */
class History {
    var createdOn: String? = null
    var info: String? = null
    var user: User? = null
    var notes: String? = null
}
