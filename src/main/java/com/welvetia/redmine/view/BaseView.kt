package com.welvetia.redmine.view

/**
 * What every screen, dialog or widget shows for a failed request. ErrorRouteHelper picks the
 * member from the error; presenters also call showError, errorUnauthorized and errorNotFound
 * themselves.
 */
interface BaseView {
    fun showError(error: String)
    fun noInternetConnection()
    fun errorUnauthorized()
    fun errorInternalServer()
    fun errorNotFound()
    fun errorBadRequest()
    fun errorForbidden()
}
