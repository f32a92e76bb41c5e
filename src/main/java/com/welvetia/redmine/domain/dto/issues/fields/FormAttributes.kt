package com.welvetia.redmine.domain.dto.issues.fields

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.custom_fields.PossibleValue
import com.welvetia.redmine.domain.dto.issues.Issue

/** Answer of the issue-form call (server plugin): `{"form_attributes": {...}}`. */
class FormAttributes(
    @SerializedName("form_attributes") val formAttributes: IssueForm? = null
)

/**
 * The issue as the form would save it, the values each built-in field allows, and the definitions
 * (options, default, settings) of the custom fields of the issue.
 */
class IssueForm(
    @SerializedName("issue") val issue: Issue? = null,
    @SerializedName("available_trackers") val availableTrackers: List<PossibleValue>? = null,
    @SerializedName("available_statuses") val availableStatuses: List<PossibleValue>? = null,
    @SerializedName("available_priorities") val availablePriorities: List<PossibleValue>? = null,
    @SerializedName("available_versions") val availableVersions: List<PossibleValue>? = null,
    @SerializedName("custom_fields_values") val customFieldsValues: List<CustomField>? = null
)
