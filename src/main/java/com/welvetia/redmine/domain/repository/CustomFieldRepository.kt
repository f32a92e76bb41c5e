/*
 * Turns custom field definitions and raw values into display-ready fields, resolving referenced
 * records where needed. Field definitions are paged into a per-instance map, which later calls
 * reuse and never clear. Callers' value lists are merged into that map or filtered from it, then
 * passed through checkCustomFieldsDependencies. That step formats simple formats in place and, for
 * formats in FIELDS_TYPE_DEPENDENCY, fetches each referenced record before calling back once.
 * Every network call is registered through addSubscription, and callbacks run from subscription
 * results rather than returning values.
 */
package com.welvetia.redmine.domain.repository

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.Model
import com.welvetia.redmine.domain.dto.crm.contacts.Contact
import com.welvetia.redmine.domain.dto.crm.deals.Deal
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.custom_fields.FieldFormat
import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.custom_fields.Type
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.other.extensions.clean
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.other.extensions.print
import com.welvetia.redmine.other.extensions.string

/**
 * Holds one definition map per instance, so fields handed out by different calls can be the same
 * objects.
 */
class CustomFieldRepository(private val api: Model) : BaseRepository() {

    /**
     * Keyed by field id, with a null id stored under 0; entries from earlier calls stay and are
     * overwritten by id.
     */
    private var customFieldsMap = HashMap<Int, CustomField>()

    fun transform(fields: List<CustomField>?, action: (fields: List<CustomField>) -> Unit) {
        // A null or empty input calls back at once with an empty list, without loading
        // definitions.
        if (!fields.isNullOrEmpty()) fetchCustomFields { listMap(fields, it).checkCustomFieldsDependencies(action) }
        else action(ArrayList())
    }

    fun fetchForIssue(projectId: String?, action: (fields: List<CustomField>) -> Unit) {
        // A null or empty project id returns without ever calling the action.
        if (projectId.isNullOrEmpty()) return

        // Keeps issue fields that list the project, compared as strings, or whose isForAll is
        // true; a null isForAll counts as false.
        fetch({
            it.type == Type.ISSUE && (it.projects?.find { project ->
                project.id.toString() == projectId
            } != null || it.isForAll ?: false)
        }, action)
    }

    fun fetchForIssueV2(
        projectId: String?,
        params: Map<String, Any> = hashMapOf(),
        action: (fields: List<CustomField>) -> Unit,
    ) {
        if (projectId.isNullOrEmpty()) return

        // The server's values are passed on as they come, without the definition map or dependency
        // resolution; on error the action gets an empty list.
        addSubscription(
            api.getIssueFields(projectId, null, params).subscribe({ attributes ->
                action(attributes.formAttributes?.customFieldsValues.orEmpty())
            }, {
                action(ArrayList())
            }),
        )
    }

    private fun fetch(predicate: (it: CustomField) -> Boolean, result: (fields: List<CustomField>) -> Unit) {
        fetchCustomFields {
            // Filtering the shared map yields a new map, so the stored definitions stay intact,
            // but list order follows the HashMap and not field ids.
            it.filter { field -> predicate(field.value) }.values.toList().checkCustomFieldsDependencies(result)
        }
    }

    /**
     * Swaps each partial field for its full definition, copying the caller's value onto that
     * shared object. For example, input ids 5 and 9 with only 5 defined give one field, definition
     * 5 carrying the input value.
     */
    private fun listMap(partFields: List<CustomField>?, map: Map<Int, CustomField>): List<CustomField> {
        val list = ArrayList<CustomField>()
        partFields?.forEach {
            map[it.id]?.let { field ->
                field.value = it.value
                list.add(field)
            }
        }
        return list
    }

    /**
     * Pages hold 100 fields; page 2 requests offset 200. Paging stops once the map holds at least
     * totalCount entries or a page comes back empty, and on error the callback still gets whatever
     * is loaded so far.
     */
    private fun fetchCustomFields(page: Int = 0, action: (map: Map<Int, CustomField>) -> Unit) {
        addSubscription(
            api.customFields(page * 100, 100).subscribe({ dto ->
                dto.customFields?.forEach { field -> customFieldsMap[field.id ?: 0] = field }
                // The size check counts entries from earlier calls too. With totalCount 250, pages
                // at offsets 0, 100 and 200 bring the map to 250 and paging ends.
                if (!dto.customFields.isNullOrEmpty() && customFieldsMap.size < (dto.totalCount ?: 0)) fetchCustomFields(page + 1, action)
                else action(customFieldsMap)
            }, { action(customFieldsMap) }),
        )
    }

    /**
     * Merges the issue form's field values into the shared map by id, with null ids under 0; on
     * failure the callback receives the map as it stands.
     */
    private fun fetchCustomFields(projectId: String?, issueId: String?, action: (map: Map<Int, CustomField>) -> Unit) {
        addSubscription(
            api.getIssueFields(projectId, issueId, hashMapOf()).subscribe({ attributes ->
                attributes.formAttributes?.customFieldsValues?.forEach { field -> customFieldsMap[field.id ?: 0] = field }
            }, { action(customFieldsMap) }),
        )
    }

    /**
     * Results are appended in completion order, so asynchronously resolved fields can end up after
     * synchronous ones. The callback fires when the prepared count first equals the input size.
     */
    private fun List<CustomField>.checkCustomFieldsDependencies(actionResult: (fields: List<CustomField>) -> Unit) {
        val preparedFields = ArrayList<CustomField>()

        if (isNotEmpty()) {
            forEach { customField ->
                if (FIELDS_TYPE_DEPENDENCY.contains(customField.fieldFormat)) {
                    // Resolution is asynchronous; the completion check sits inside the callback,
                    // because the item only joins the list when its fetch ends.
                    customField.fetchCustomFieldExternalValue { item ->
                        preparedFields.add(item)
                        if (preparedFields.size == this.size) actionResult(preparedFields)
                    }
                } else {
                    when (customField.fieldFormat) {
                        FieldFormat.BOOLEAN -> preparedFields.add(customField.customBoolField())
                        FieldFormat.DATE -> preparedFields.add(customField.customDateField())
                        FieldFormat.COUNTRY_SELECT -> preparedFields.add(customField.customSelectCountryField())
                        FieldFormat.FLAG -> preparedFields.add(customField.customSelectColorField())
                        else -> {
                            // Other formats show their raw value unchanged.
                            customField.data = customField.value
                            preparedFields.add(customField)
                        }
                    }
                    // For a synchronous field this fires only if every earlier dependency field
                    // has already reported.
                    if (preparedFields.size == this.size) actionResult(preparedFields)
                }
            }
        } else {
            actionResult(preparedFields)
        }
    }

    private fun CustomField.fetchCustomFieldExternalValue(resultAction: (item: CustomField) -> Unit) {
        // Only numeric ids are resolved, so a value such as "abc" falls through to the unchanged
        // branch.
        val ids = value.valueIds()
        this@CustomFieldRepository.logI("Custom field data value: $data")
        if (ids.isNotEmpty()) {
            val dependencyItems = HashMap<String, Any?>()
            // Failures arrive as null, so the counter still reaches the id count; nulls are
            // dropped when data is set.
            val dependencyActionResult = { id: String, item: Any? ->
                dependencyItems[id] = item
                if (dependencyItems.size == ids.size) {
                    data = dependencyItems.values.filterNotNull()
                    resultAction(this)
                }
            }
            ids.forEach { id ->
                when (fieldFormat) {
                    FieldFormat.USER -> fetchUser(id, dependencyActionResult)
                    FieldFormat.VERSION -> fetchVersion(id, dependencyActionResult)
                    FieldFormat.ATTACHMENT -> fetchAttachment(id, dependencyActionResult)

                    FieldFormat.CONTACT -> fetchContact(id, dependencyActionResult)
                    // Company ids are looked up through the contact endpoint as well.
                    FieldFormat.COMPANY -> fetchContact(id, dependencyActionResult)

                    FieldFormat.DEAL -> fetchDeal(id, dependencyActionResult)

                    else -> Unit
                }
            }
        } else {
            // Without ids the field is returned with data left as it was, and the error is logged
            // after the callback.
            resultAction(this)
            this@CustomFieldRepository.logE("Custom field dependency value is null or empty")
        }
    }

    /**
     * "42" gives ["42"], ["7", "x", "9"] gives ["7", "9"], and any other type gives an empty list.
     * Numbers beyond Int range also fail toIntOrNull and are skipped.
     */
    private fun Any?.valueIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        when (this) {
            is String -> if ((toIntOrNull()) != null) ids.add(this)
            is ArrayList<*> -> forEach { item ->
                if ((item as String).toIntOrNull() != null) ids.add(item)
            }
        }
        return ids
    }

    /**
     * Each fetch helper reports the id with the loaded object on success, or with null on error.
     */
    private fun fetchUser(id: String, action: (id: String, data: User?) -> Unit) {
        addSubscription(api.getUser(id).subscribe({ action(id, it.user) }, { action(id, null) }))
    }

    private fun fetchVersion(id: String, action: (id: String, data: Version?) -> Unit) {
        addSubscription(api.getIssueVersionDetail(id).subscribe({ action(id, it.version) }, { action(id, null) }))
    }

    private fun fetchAttachment(id: String, action: (id: String, data: Attachment?) -> Unit) {
        addSubscription(api.getAttachment(id).subscribe({ action(id, it.attachment) }, { action(id, null) }))
    }

    private fun fetchDeal(id: String, action: (id: String, data: Deal?) -> Unit) {
        addSubscription(api.getDealDetail(id).subscribe({ action(id, it.deal) }, { action(id, null) }))
    }

    private fun fetchContact(id: String, action: (id: String, data: Contact?) -> Unit) {
        addSubscription(api.getContactDetail(id).subscribe({ action(id, it.contact) }, { action(id, null) }))
    }

    /**
     * For value "1" the data becomes PossibleValue("1", "Yes"); a null value becomes the id "null"
     * with the no-selection label.
     */
    private fun CustomField.customBoolField() = this.apply { data = PossibleValue(this.value.toString(), boolLabel(this.value)) }

    /**
     * Hands the raw string to dateFormatted with the source pattern and the display pattern.
     */
    private fun CustomField.customDateField() = this.apply { data = (this.value as String?).dateFormatted("yyyy-MM-dd", "dd.MM.yyyy") }

    private fun CustomField.customSelectCountryField(): CustomField {
        // A string value is split on a comma followed by a space.
        val selectedIds = when (value) {
            is ArrayList<*> -> (value as ArrayList<*>).filterIsInstance<String>()
            is String -> (value as String).split(", ").filterIsInstance<String>()
            else -> listOf()
        }

        // Possible values are expected as pairs of label and id. A string here yields no pairs,
        // because its split pieces are not lists.
        val possible = when (possibleValues as Any?) {
            is ArrayList<*> -> (possibleValues as ArrayList<*>).filterIsInstance<List<String>>()
            is String -> ((possibleValues as Any?) as String).split(", ").filterIsInstance<List<String>>()
            else -> listOf()
        }

        // Matches each selected id against the second element and keeps the first, so value ["a"]
        // with pairs [["Label A", "a"]] gives ["Label A"].
        data = selectedIds.mapNotNull { id -> possible.firstOrNull { it[1] == id } }.map { it.first() }
        return this
    }

    private fun CustomField.customSelectColorField(): CustomField {
        val selectedIds = when (value) {
            is ArrayList<*> -> (value as ArrayList<*>).filterIsInstance<String>()
            is String -> (value as String).split(", ").filterIsInstance<String>()
            else -> listOf()
        }

        // Null or empty possible values fall back to green, red and yellow.
        val possible = if (!possibleValues.isNullOrEmpty()) {
            when (possibleValues as Any?) {
                is ArrayList<*> -> (possibleValues as ArrayList<*>).filterIsInstance<String>()
                is String -> ((possibleValues as Any?) as String).split(", ").filterIsInstance<String>()
                else -> arrayListOf()
            }
        } else {
            arrayListOf("green", "red", "yellow")
        }

        // Rewrites possibleValues so that each entry serves as both id and label.
        possibleValues = possible.map { item -> PossibleValue(item, item) }
        data = if (selectedIds.isNotEmpty()) print(selectedIds) else ""
        return this
    }

    /**
     * Null and any type other than String or ArrayList count as empty; list entries count only if
     * non-empty after clean.
     */
    private fun isEmptyField(value: Any?): Boolean = when (value) {
        is String -> value.clean().isEmpty()
        is ArrayList<*> -> value.filter { item -> item.toString().clean().isNotEmpty() }.isEmpty()
        else -> true
    }

    companion object {
        /**
         * Only "1" and "0" get fixed labels; everything else, including null, uses the
         * no-selection string resource.
         */
        @JvmStatic
        fun boolLabel(value: Any?) = when (value) {
            "1" -> "Yes"
            "0" -> "No"
            else -> string(R.string.issue_create_no_select)
        }
    }
}
