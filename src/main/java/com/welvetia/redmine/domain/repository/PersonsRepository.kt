/*
 * Loads pickable principals of a project into LiveData and keeps the picked ones in an id-keyed
 * map that survives searches. init must run first: it sets the project, seeds the selection and,
 * for an issue, adds its watchers before the first unfiltered fetch. onSearch re-fetches by name.
 */
package com.welvetia.redmine.domain.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welvetia.redmine.domain.Model
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.mapper.PersonUserMapper
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.view.BaseView

/**
 * The users and groups of a project that can be picked, searched by name, with the picked ones
 * kept by id. For an issue the current watchers start picked.
 */
class PersonsRepository(private val api: Model, private val view: BaseView) : BaseRepository() {

    private var projectId: String? = null
    private val principals = MutableLiveData<List<Person>>()
    private val loading = MutableLiveData<Boolean>()

    val selectedCoworkers: MutableMap<String, Person>
        @JvmName("selectedCoworkersMap") get() = selected

    private val selected = LinkedHashMap<String, Person>()

    val isLoading: LiveData<Boolean>
        @JvmName("loadingState") get() = loading

    fun isLoading(): LiveData<Boolean> = loading

    fun getSelectedCoworkers(): MutableMap<String, Person> = selected

    fun getPrincipals(): LiveData<List<Person>> = principals

    fun init(issueId: String?, projectId: String?, selectedIds: Array<String>? = null) {
        this.projectId = projectId
        // Ids given without names are placeholders until a fetch returns that person.
        selectedIds?.forEach { selected[it] = Person(it, null) }
        if (issueId.isNullOrEmpty()) {
            fetch("")
            return
        }
        loading.value = true
        // Watchers are added after selectedIds, so a watcher overwrites a placeholder with the
        // same id, and the list is fetched only once the watchers are known.
        addSubscription(api.getIssueDetail(issueId).subscribe({ dto ->
            dto.issue?.watchers?.forEach { selected[it.id.toString()] = Person(it.id.toString(), it.name) }
            fetch("")
        }, {
            loading.value = false
            ErrorRouteHelper.route(view, it)
        }))
    }

    fun onSearch(text: String) {
        fetch(text)
    }

    private fun fetch(name: String) {
        // At most 100 principals are requested; project_id and name are added only when set.
        val params = hashMapOf("limit" to "100")
        projectId?.let { params["project_id"] = it }
        if (name.isNotBlank()) params["name"] = name
        loading.value = true
        addSubscription(api.getParticipants(params).subscribe({ dto ->
            val persons = PersonUserMapper().map(dto.principals.orEmpty())
            persons.forEach { person ->
                val id = person.id.orEmpty()
                // Only people already picked are touched; a picked id missing from this result
                // keeps its old entry, so a search never drops a selection.
                if (selected.containsKey(id)) {
                    selected[id] = person
                    person.selected = true
                }
            }
            // loading clears before principals is posted, and both setValue calls must run on the
            // main thread.
            loading.value = false
            principals.value = persons
        }, {
            loading.value = false
            ErrorRouteHelper.route(view, it)
        }))
    }
}
