package com.welvetia.redmine.domain.dto.user

import com.google.gson.annotations.SerializedName

/**
 * A user: users/current.json and users/{id}.json send login, firstname, lastname, mail and
 * api_key; references inside other objects send `{"id","name"}`.
 */
class User(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("login") var login: String? = null,
    @SerializedName("firstname") var firstname: String? = null,
    @SerializedName("lastname") var lastname: String? = null,
    @SerializedName("mail") var mail: String? = null,
    @SerializedName("api_key") var apiKey: String? = null,
    @SerializedName("avatar_url") var avatarUrl: String? = null,
    @SerializedName("avatar_urls") var avatarUrls: AvatarUrls? = null,
    @SerializedName("created_on") var createdOn: String? = null,
    @SerializedName("last_login_on") var lastLoginOn: String? = null,
    name: String? = null
) {
    /** The `name` sent with a reference, else "firstname lastname". */
    @SerializedName("name")
    var name: String? = name
        get() = field ?: listOfNotNull(firstname, lastname).joinToString(" ").ifEmpty { null }
}

class UserDto(
    @SerializedName("user") val user: User? = null
)

/** Avatar images of a user in three sizes (sent by servers that have them). */
class AvatarUrls(
    @SerializedName("small") var small: String? = null,
    @SerializedName("medium") var medium: String? = null,
    @SerializedName("large") var large: String? = null
)
