/*
 * Lets the user pick people as watchers of an issue from a searchable list. onCreate sets up the
 * repository with the view's issue and project ids. It then observes the repository's loading flag
 * and people list, and each search text change is passed to the repository. Each tap toggles a
 * person in the repository's selectedCoworkers map, keyed by id, and at once asks the API to add
 * or remove that person as a watcher. confirm hands back the selected ids and names in an Intent.
 */
package com.welvetia.redmine.presenter

import android.content.Intent
import android.os.Bundle

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.repository.PersonsRepository
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.view.BaseView

class CoworkersPresenter(private val view: ICoworkers) : BasePresenter() {
    private val repository = PersonsRepository(api, view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        repository.init(view.getIssueId(), view.getProjectId())
        repository.isLoading.observeForever { isLoading ->
            if (isLoading) {
                view.showLoading()
            } else {
                view.hideLoading()
            }
        }
        // An empty result switches the view to its empty state rather than showing an empty list.
        repository.getPrincipals().observeForever { users ->
            if (users.isEmpty()) view.showEmptyList() else view.showCoworkers(users)
        }
    }

    fun onTextChanged() {
        repository.onSearch(view.searchText())
    }

    fun onItemClick(user: Person) {
        // A person with a null id is keyed under the empty string, so all such people share one
        // selection entry.
        val userId = user.id ?: ""
        if (repository.selectedCoworkers.containsKey(userId)) {
            repository.selectedCoworkers.remove(userId)
            user.selected = false
            removeCoworkerToIssue(user)
        } else {
            user.selected = true
            repository.selectedCoworkers[userId] = user
            addCoworkerToIssue(user)
        }
        // Called after the selected flag changes so the tapped row redraws with its new state.
        view.updateItem(user)
    }

    fun confirm() {
        // The ids come from the map's keys and the names from its values, packed as arrays under
        // bundle_ids and bundle_names for the page that receives the result.
        val coworkersId = repository.selectedCoworkers.keys.toTypedArray()
        val coworkersIds = repository.selectedCoworkers.map { it.value.name }.toTypedArray()
        val intent = Intent().apply {
            putExtra("bundle_ids", coworkersId)
            putExtra("bundle_names", coworkersIds)
        }

        view.finishPageAndConfirm(intent)
    }

    private fun addCoworkerToIssue(user: Person) {
        // A null issue id falls back to an empty string; success needs no handling, and failures
        // go through ErrorRouteHelper to the view.
        val subscription = api.addWatcher(view.getIssueId().orEmpty(), user.id.toString())
                .subscribe(
                        {},
                        { ErrorRouteHelper.route(view, it) }
                )
        addSubscription(subscription)
    }

    private fun removeCoworkerToIssue(user: Person) {
        val subscription = api.removeWatcher(view.getIssueId().orEmpty(), user.id.toString())
                .subscribe(
                        {},
                        { ErrorRouteHelper.route(view, it) }
                )
        addSubscription(subscription)
    }

    interface ICoworkers : BaseView {
        fun showLoading()
        fun hideLoading()
        fun updateItem(user: Person)
        fun showCoworkers(users: List<Person>)
        fun showEmptyList()
        fun finishPageAndConfirm(intent: Intent)
        fun searchText(): String
        fun getIssueId(): String?
        fun getProjectId(): String?
    }
}
