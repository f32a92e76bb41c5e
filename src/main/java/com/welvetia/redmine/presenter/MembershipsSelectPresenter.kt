/*
 * Lets the user pick one or several people for an issue in a project. PersonsRepository loads and
 * filters the people and holds the map of selected ones. onCreate first seeds the repository with
 * the view's ids and preselection, then observes its loading flag and person list, forwarding both
 * to the view. A click toggles a person in the selected map, and in single-select mode it confirms
 * at once. confirm returns the selection as two matching arrays in an Intent.
 */
package com.welvetia.redmine.presenter

import android.content.Intent
import android.os.Bundle

import com.welvetia.redmine.domain.repository.PersonsRepository
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.view.BaseView

class MembershipsSelectPresenter(private val view: IMemberships) : BasePresenter() {

    private val repository: PersonsRepository = PersonsRepository(api, view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        repository.init(view.getIssueId(), view.getProjectId(), view.selectedIds())
        repository.isLoading().observeForever { isLoading ->
            when(isLoading) {
                true -> view.showLoading()
                else -> view.hideLoading()
            }
        }

        repository.getPrincipals().observeForever { items ->
            if (items.isEmpty()) view.showEmptyList() else view.showUsers(items)
        }
    }

    fun onTextChanged() {
        repository.onSearch(view.searchText())
    }

    fun onItemClick(user: Person) {
        // A person without an id is keyed by the empty string, so all such persons share one map
        // entry.
        val id = user.id?:""
        if (repository.getSelectedCoworkers().containsKey(id)) {
            repository.getSelectedCoworkers().remove(id)
            user.isSelected = false
        } else {
            // A single choice replaces any person given beforehand.
            if (!view.isMultiSelected()) repository.getSelectedCoworkers().clear()
            user.isSelected = true
            repository.getSelectedCoworkers()[id] = user
        }
        view.updateItem(user)

        if (!view.isMultiSelected()) {
            // In single-select mode the first click finishes the page with that person.
            confirm()
        }
    }

    fun confirm() {
        // Ids and names are both read from the same unchanged map in its iteration order, so index
        // i of each array refers to the same person.
        val ids = repository.getSelectedCoworkers().map { it.key }.toTypedArray()
        val names = repository.getSelectedCoworkers().values.map { it.name }.toTypedArray()
        val intent = Intent().apply {
            putExtra("bundle_ids", ids)
            putExtra("bundle_names", names)
        }
        view.finishPageAndConfirm(intent)
    }

    interface IMemberships : BaseView {

        fun getIssueId(): String?

        fun getProjectId(): String?

        fun searchText(): String

        fun updateItem(user: Person)

        fun isMultiSelected(): Boolean

        fun showLoading()

        fun hideLoading()

        fun showUsers(items: List<Person>)

        fun finishPageAndConfirm(intent: Intent)

        fun showEmptyList()

        fun selectedIds(): Array<String>?
    }
}
