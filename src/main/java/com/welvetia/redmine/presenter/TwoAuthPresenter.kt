/*
 * Signs in to a Redmine server with an API key. signIn builds a base URL from the typed address
 * and the chosen domain, then checks that it parses as an HTTP URL. Only then does it call the
 * login endpoint. On success the key and URL go into the auth store. When a user is also returned,
 * it marks the app as signed in, creates the current account and opens the home page. The domain
 * picked through the dialog is held between calls, and createBaseUrl reads it, so a suffix is only
 * added after onSelectDomainType has run.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.BuildConfig
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.other.extensions.tryCatch
import com.welvetia.redmine.view.BaseView

import java.net.URL
import java.net.UnknownHostException
import java.net.UnknownServiceException

import retrofit2.Retrofit

import okhttp3.HttpUrl.Companion.toHttpUrl

class TwoAuthPresenter(private val view: ILoginApiKey) : BasePresenter() {
    interface ILoginApiKey : BaseView {
        fun openHomePage()
        fun domainTypeItems(): List<String>
        fun url(): String
        fun apiKey(): String
        fun showErrorUrl(message: String?)
        fun showValidUrl()
        fun showLoading()
        fun hideLoading()
        fun showSelectedDomain(selectedItem: String)
        fun showSelectDomainDialog(items: List<String>, selected: String)
        fun showLastUrl(url: String)

    }

    private val authStore = RedmineAuthStore()
    /**
     * Null until onSelectDomainType runs. createBaseUrl adds it only when BuildConfig.URL_DOMAINS
     * contains it, so with no selection the URL is used as typed.
     */
    private var selectedDomainTypeItem: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    fun signIn() {
        val baseUrl = createBaseUrl()
        // Every character up to and including space is trimmed from both ends, control characters
        // among them, and inner newlines are removed. A key pasted with line breaks is therefore
        // sent as one token.
        val apiKey = view.apiKey().trim { it <= ' ' }.replace("\n", "")
        Log.i("ReportCreator", "Base url: $baseUrl")
        // isValidUrl has already shown the error, so the method returns before any loading
        // indicator or request.
        val isValid = isValidUrl(baseUrl)
        if (!isValid)
            return
        view.showValidUrl()
        view.showLoading()
        val s = api.getLoginApiKey(baseUrl, apiKey)
            .subscribe({
                view.hideLoading()
                // The key and URL are stored whenever the call succeeds, but the logged-in flag
                // and the account are set only when the response carries a user.
                authStore.apiKey = apiKey
                authStore.url = baseUrl
                if (it?.user != null) {
                    App.preference.logined = true
                    AccountManager.currentId = AccountManager.create(it.user, baseUrl, apiKey)
                    view.openHomePage()
                }

            }, {
                handleError(it)
            })
        addSubscription(s)
    }

    private fun createBaseUrl(): String {
        val prefix = when {
            view.url().startsWith("http://") || view.url().startsWith("https://") -> ""
            else -> "https://"
        }
        val suffix = if (BuildConfig.URL_DOMAINS.contains(selectedDomainTypeItem))
            ".${selectedDomainTypeItem}" else ""
        // extractedHost removes a known domain already typed (the scheme goes on first so the host
        // parses), so adding the suffix does not double it.
        return if (suffix.isEmpty()) prefix + view.url() else extractedHost(prefix + view.url()) + suffix
    }

    // Strips a known domain suffix from the entered host, keeping the protocol
    private fun extractedHost(url: String): String {
        var baseUrl = url
        // baseUrl starts as the input, so when no known domain is found the block returns early
        // and the input comes back unchanged.
        tryCatch {
            val requestUrl = URL(url)
            val extractedDomain = BuildConfig.URL_DOMAINS.firstOrNull {
                requestUrl.host.endsWith(".$it")
            }
            if (extractedDomain.isNullOrEmpty()) return@tryCatch
            baseUrl = requestUrl.authority.split(".$extractedDomain").firstOrNull()?.let {
                requestUrl.protocol + "://" + it
            } ?: url
        }
        return baseUrl
    }

    private fun handleError(it: Throwable) {
        // An unknown host or service means the address is wrong, so it is shown as a URL error.
        // All other failures go through ErrorRouteHelper.
        when (it) {
            is UnknownHostException, is UnknownServiceException -> {
                view.showErrorUrl(it.localizedMessage)
            }
            else -> ErrorRouteHelper.route(view, it, true)
        }
        view.hideLoading()
    }

    private fun isValidUrl(baseUrl: String): Boolean {
        try {
            val build = Retrofit.Builder().baseUrl(baseUrl)
            // toHttpUrl throws for a malformed or non-http(s) URL, and its message becomes the URL
            // error.
            baseUrl.toHttpUrl()
        } catch (ex: Exception) {
            view.showErrorUrl(ex.localizedMessage)
            return false
        }
        return true
    }

    fun selectDomainType() {
        val domainTypeItems = view.domainTypeItems()
        // When no domain has been chosen yet, an empty string is passed as the current selection.
        view.showSelectDomainDialog(domainTypeItems, selectedDomainTypeItem ?: "")
    }

    fun onSelectDomainType(selectedItem: String) {
        selectedDomainTypeItem = selectedItem
        view.showSelectedDomain(selectedItem)
    }


}
