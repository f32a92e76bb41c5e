/*
 * Runs the sign-in screen: it picks a domain suffix, builds a base URL from the typed address and
 * hands that URL to a web authentication page. onCreate chooses the start state in a fixed order.
 * In create mode it does nothing. If already logged in, it goes home. If a server URL is stored,
 * it restores the matching domain and the last typed address. Otherwise it takes the first domain
 * and, when more than one account exists, opens the account list. selectedDomainTypeItem carries
 * the chosen suffix from onSelectDomainType to signIn. signIn builds the URL, validates it, opens
 * the auth page and remembers the typed part.
 */
package com.welvetia.redmine.presenter

import android.net.Uri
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

import okhttp3.HttpUrl.Companion.toHttpUrl

import retrofit2.Retrofit

class LoginPresenter(private val view: ILogin) : BasePresenter() {

    private val authStore = RedmineAuthStore()

    private var selectedDomainTypeItem: String? = null
    private var backUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (view.isCreateMode()) {
            return
        }

        if (App.preference.logined) {
            view.openHomePage()
            return
        }

        // The first domain item contained in the stored URL's host is chosen. When none matches,
        // indexOfFirst gives -1 and getOrNull gives null, so nothing is restored, yet the method
        // still returns without picking a default domain.
        if (authStore.url.isNotEmpty()) {
            val should = Uri.parse(authStore.url)
            val items = view.domainTypeItems()
            val inputUrl = items.indexOfFirst {
                should.host?.contains(it) ?: false
            }
            items.getOrNull(inputUrl)?.let {
                view.showLastUrl(App.preference.inputPartUrl ?: "")
                onSelectDomainType(it)
            }
            return
        }

        // first() throws if the view supplies no domain items.
        onSelectDomainType(view.domainTypeItems().first())
        if (AccountManager.count() > 1) {
            view.openAccounts()
        }
    }

    fun selectDomainType() {
        view.showSelectDomainDialog(view.domainTypeItems(), selectedDomainTypeItem ?: "")
    }

    fun onSelectDomainType(selectedItem: String) {
        this.selectedDomainTypeItem = selectedItem
        view.showSelectedDomain(selectedItem)
    }

    fun signIn() {
        val baseUrl = createBaseUrl()
        Log.i("ReportCreator", "Base url: $baseUrl")
        // isValidUrl has already shown the error when it returns false.
        if (!isValidUrl(baseUrl)) return
        view.showValidUrl()
        view.openWebAuthPage(baseUrl)
        // Saved so the next onCreate can refill the field through showLastUrl.
        App.preference.inputPartUrl = view.url()
    }


    private fun createBaseUrl(): String {

        // Any text starting with http:// or https:// keeps its own scheme; everything else
        // gets https prepended.
        val protocol = if (!view.url().startsWith("http://") && !view.url().startsWith("https://")) {
            "https://"
        } else {
            ""
        }

        // The suffix is added only when the selected item is one of BuildConfig.URL_DOMAINS; a
        // null selection adds none.
        val domain = if (BuildConfig.URL_DOMAINS.contains(selectedDomainTypeItem)) {
            "." + selectedDomainTypeItem.toString()
        } else {
            ""
        }

        // The scheme goes on first, so a typed full host parses and loses its suffix before it is
        // added; with no suffix to add, the typed host stays whole.
        return if (domain.isEmpty()) protocol + view.url() else extractedHost(protocol + view.url()) + domain
    }

    // Cuts a known domain suffix off the host, keeping the protocol
    private fun extractedHost(url: String) : String {
        // When no known suffix occurs in the authority, the input comes back unchanged, path
        // included.
        var result = url
        tryCatch {
            val newUrl = URL(url)

            val defaultUrl = BuildConfig.URL_DOMAINS.firstOrNull {
                newUrl.host.endsWith(".$it")
            }

            if (defaultUrl?.isNotEmpty() == true) {

                // The authority is split at the first ".suffix", and only the part before it is
                // kept.
                newUrl.authority.split(".$defaultUrl")
                    .firstOrNull()
                    ?.let {
                        result = newUrl.protocol + "://" + it
                    }

            }
        }
        return result
    }

    private fun handleError(throwable: Throwable) {
        // Unknown host or service errors appear as a URL error on the form; every other error goes
        // to ErrorRouteHelper with the extra true flag.
        when (throwable) {
            is UnknownHostException, is UnknownServiceException -> view.showErrorUrl(throwable.localizedMessage)
            else -> ErrorRouteHelper.route(view, throwable, true)
        }

        view.hideLoading()
    }

    interface ILogin : BaseView {

        fun showSelectedDomain(selectedItem: String)

        fun showSelectDomainDialog(items: List<String>, selected: String?)

        fun domainTypeItems(): List<String>

        fun showErrorUrl(message: String?)

        fun showErrorLogin()

        fun showErrorPassword()

        fun url(): String

        fun login(): String

        fun password(): String

        fun openAccounts()

        fun openHomePage()

        fun openWebAuthPage(url: String)

        fun showValidUrl()

        fun isCreateMode(): Boolean

        fun showValidLogin()

        fun showValidPassword()

        fun showLoading()

        fun hideLoading()

        fun showLastUrl(url: String)
    }

    /**
     * The URL must pass both Retrofit's base-URL parsing and OkHttp's toHttpUrl. Either one
     * throwing shows its message as the URL error.
     */
    private fun isValidUrl(url: String): Boolean {
        try {
            Retrofit.Builder()
                .baseUrl(url)

            url.toHttpUrl()

            return true
        } catch (e: Exception) {
            view.showErrorUrl(e.localizedMessage)
            return false
        }
    }
}
