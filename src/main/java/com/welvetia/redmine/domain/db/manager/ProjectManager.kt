/*
 * Keeps the current account's favorite projects as FavoriteProject rows, plus the account's last
 * used project id on the account record itself. A project counts as a favorite only if a row
 * exists matching both project_id and the current account_id. createOrUpdate reuses such a row or
 * makes a new one, then copies the project's fields into it. remove and isFavorite go through the
 * same lookup.
 */
package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.domain.db.FavoriteProject
import com.welvetia.redmine.domain.dto.projects.Project
import com.orm.SugarRecord

class ProjectManager {

    companion object {

        @JvmStatic
        fun createOrUpdate(project: Project) {
            // The lookup is per account, so the same project marked as a favorite under another
            // account gets its own row.
            val item = getItem(project.id.toString()) ?: FavoriteProject()

            item.projectId = project.id ?: 0
            item.identifier = project.identifier
            item.name = project.name
            // Only the parent's name is kept, not its id.
            item.parent = project.parent?.name
            item.accountId = AccountManager.currentId()

            item.save()
        }

        @JvmStatic
        fun remove(projectId: String) {
            val item = getItem(projectId)

            item?.delete()
        }

        @JvmStatic
        fun isFavorite(projectId: String): Boolean {
            return getItem(projectId) != null
        }

        @JvmStatic
        fun markLastUsage(projectId: String?) {
            // When there is no current account, nothing is saved.
            AccountManager.current?.let {
                it.lastUsageProjectId = projectId
                it.save()
            }
        }

        @JvmStatic
        fun lastUsageId(): String? {
            return AccountManager.current?.lastUsageProjectId
        }

        @JvmStatic
        fun getAllForAccount(): List<FavoriteProject> {
            return SugarRecord.find(FavoriteProject::class.java, "account_id = ?", AccountManager.currentId().toString()) ?: ArrayList()
        }

        @JvmStatic
        fun itemsMap(): Map<Int, FavoriteProject> {
            val newMap: HashMap<Int, FavoriteProject> = HashMap()

            getAllForAccount().map {
                // Keyed by projectId, with null keyed as 0; duplicate ids keep the last row.
                newMap.put(it.projectId ?: 0, it)
            }

            return newMap
        }

        private fun getItem(projectId: String): FavoriteProject? {
            // If several rows match, only the first is returned, so remove deletes just that one.
            return SugarRecord.find(FavoriteProject::class.java, "project_id = ? AND account_id = ?", projectId, AccountManager.currentId().toString()).firstOrNull()
        }
    }
}
