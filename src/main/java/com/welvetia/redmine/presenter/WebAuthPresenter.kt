/*
 * Signs in through the server's web login page. onRefresh loads baseUrl/login with a back_url that
 * points to /my/page. When the WebView finishes that page or the base URL, onPageFinished stores
 * the session cookie as the only credential in the auth store. onCreate clears all cookies before
 * loading, so a cookie from an earlier session cannot be picked up.
 */
package com.welvetia.redmine.presenter

import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView

import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.view.BaseView

class WebAuthPresenter(private val view: IWebAuth) : BasePresenter() {
    /**
     * Set by onRefresh and compared against each finished page's URL.
     */
    private var backUrl: String? = null

    interface IWebAuth : BaseView {
        val baseUrl: String
        fun loadAuthPage(url: String)
        fun onSuccessAuth()
        fun showLoading()
        fun hideLoading()
    }

    private val authStore = RedmineAuthStore()

    //clear all cookies

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CookieManager.getInstance().removeAllCookies { }
        onRefresh()
    }

    fun onPageFinished(webView: WebView?, url: String?) {
        logI("onPageFinished:: $url")
        view.hideLoading()
        // Other pages, such as the login form itself, only hide the loading indicator.
        if (url != backUrl && url != view.baseUrl) {
            return
        }
        // The cookie header string for the URL, or null if none is stored.
        val cookie = CookieManager.getInstance().getCookie(url)
        authStore.cookie = cookie
        authStore.url = view.baseUrl
        // The cookie is this sign-in's only credential: another account's key must not ride along,
        // and the main screen makes the account from its first users/current answer.
        authStore.apiKey = null
        authStore.basicToken = null
        AccountManager.currentId = 0L
        view.onSuccessAuth()
    }

    fun onRefresh() {
        view.showLoading()
        backUrl = view.baseUrl + "/my/page"
        val uri = Uri.parse(view.baseUrl)
            .buildUpon()
            .appendPath("login")
            .appendQueryParameter("back_url", backUrl)
            .build()
        val url = uri.toString()
        view.loadAuthPage(url)
    }
}
