package com.welvetia.redmine.domain.repository

import com.welvetia.redmine.domain.Model
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.dto.issues.priority.Priority

/**
 * Issue priorities with their colours: the ones stored for the account, else loaded from the
 * server and stored.
 */
class EnumerationRepository(private val api: Model) : BaseRepository() {

    fun fetchPriorityScheme(action: (List<Priority>) -> Unit) {
        val local = IssuePriorityManager.getAllForAccount()
        if (local.isNotEmpty()) {
            action(local)
            return
        }
        addSubscription(api.issuePriorities().subscribe({
            val priorities = it.priorities.orEmpty()
            if (priorities.isNotEmpty()) IssuePriorityManager.save(priorities)
            action(priorities)
        }, {}))
    }
}
