package com.welvetia.redmine.domain.dto.push

import com.google.gson.annotations.SerializedName

/** Answer of push_subscriptions.json (server plugin): the push host and the user it delivers to. */
class PushSubscribe(
    @SerializedName("host") var host: String? = null,
    @SerializedName("user_id") var userId: String? = null
)
