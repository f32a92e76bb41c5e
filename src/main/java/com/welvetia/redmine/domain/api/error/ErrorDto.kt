package com.welvetia.redmine.domain.api.error

import com.google.gson.annotations.SerializedName

/** Redmine's error body, e.g. `{"errors": ["Subject cannot be blank"]}`. */
class ErrorDto(
    @SerializedName("errors") val errors: List<String>? = null
)
