package com.welvetia.redmine.domain.api

import com.welvetia.redmine.app.App

/**
 * The server address and credentials of the signed-in account. Every instance reads and writes the
 * same values of [com.welvetia.redmine.other.AppPreference], so a new instance sees what another wrote.
 */
class RedmineAuthStore {

    /** Base URL of the server; empty when none is stored. */
    var url: String
        get() = App.preference.URL.orEmpty()
        set(value) {
            App.preference.URL = value
        }

    var apiKey: String?
        get() = App.preference.apiKey
        set(value) {
            App.preference.apiKey = value
        }

    /** Session cookie of a sign-in through the web page. */
    var cookie: String?
        get() = App.preference.cookie
        set(value) {
            App.preference.cookie = value
        }

    /** base64("login:password") of a basic-auth account. */
    var basicToken: String?
        get() = App.preference.basicAuth
        set(value) {
            App.preference.basicAuth = value
        }
}
