package com.welvetia.redmine.domain.dto.custom_fields

import com.google.gson.annotations.SerializedName
import com.welvetia.redmine.domain.dto.projects.Project

/**
 * A custom field: a definition of custom_fields.json, or a value of an issue's `custom_fields`
 * (`{"id","name","value"}`; `value` is a string, or a list of strings when `multiple`).
 */
class CustomField(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("customized_type") var type: Type? = null,
    @SerializedName("field_format") var fieldFormat: FieldFormat? = null,
    @SerializedName("regexp") var regexp: String? = null,
    @SerializedName("min_length") var minLength: Int? = null,
    @SerializedName("max_length") var maxLength: Int? = null,
    @SerializedName("is_required") var isRequired: Boolean? = null,
    @SerializedName("is_for_all") var isForAll: Boolean? = null,
    @SerializedName("multiple") var multiple: Boolean? = null,
    @SerializedName("editable") var editable: Boolean? = null,
    @SerializedName("default_value") var defaultValue: String? = null,
    @SerializedName("possible_values") var possibleValues: List<PossibleValue>? = null,
    @SerializedName("projects") var projects: List<Project>? = null,
    @SerializedName("settings") var settings: Settings? = null,
    @SerializedName("value") var value: Any? = null,
    /** The value made ready for display by the app (labels, dates, loaded users, versions, files). */
    @Transient var data: Any? = null
)

class Settings(
    @SerializedName("default_is_today") var defaultIsToday: String? = null
)

/** An option of a list field: the value sent and the label shown. */
data class PossibleValue(
    @SerializedName("value") var value: String? = null,
    @SerializedName("label") var label: String = ""
)

class CustomFieldsDto(
    @SerializedName("custom_fields") val customFields: List<CustomField>? = null,
    @SerializedName("total_count") val totalCount: Int? = null
)

/** What a custom field belongs to (`customized_type`). */
enum class Type {
    @SerializedName("issue") ISSUE,
    @SerializedName("project") PROJECT,
    @SerializedName("user") USER,
    @SerializedName("time_entry") TIME_ENTRY,
    @SerializedName("version") VERSION
}

/** `field_format` of a custom field; the `easy_*`, contact, company, deal and flag formats come from extensions. */
enum class FieldFormat {
    @SerializedName("string") STRING,
    @SerializedName("text") TEXT,
    @SerializedName("link") LINK,
    @SerializedName("int") INTEGER,
    @SerializedName("float") FLOAT,
    @SerializedName("date") DATE,
    @SerializedName("bool") BOOLEAN,
    @SerializedName("list") LIST,
    @SerializedName("enumeration") ENUMERATION,
    @SerializedName("user") USER,
    @SerializedName("version") VERSION,
    @SerializedName("attachment") ATTACHMENT,
    @SerializedName("email") EMAIL,
    @SerializedName("amount") AMOUNT,
    @SerializedName("autoincrement") AUTOINCREMENT,
    @SerializedName("country_select") COUNTRY_SELECT,
    @SerializedName("flag") FLAG,
    @SerializedName("contact") CONTACT,
    @SerializedName("company") COMPANY,
    @SerializedName("deal") DEAL,
    @SerializedName("easy_percent") EASY_PERCENT,
    @SerializedName("easy_computed_token") EASY_COMPUTED,
    @SerializedName("easy_google_map_address") EASY_GOOGLE_MAP_ADDRESS
}
