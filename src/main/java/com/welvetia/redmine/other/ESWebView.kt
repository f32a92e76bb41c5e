/*
 * Provides a WebView with JavaScript, DOM storage and cookies enabled and zoom disabled. Remote
 * debugging is on only when the app is debuggable. The view never navigates on its own: its client
 * intercepts each URL, and openUrlInBrowser hands it to another app as a send-to, dial or view
 * intent. All setup runs from init, so every constructor overload gets it.
 */
package com.welvetia.redmine.other

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class ESWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    init {
        initView()
    }

    private fun initView() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        // Checks the debuggable flag of the running app's ApplicationInfo, so remote inspection is
        // on only in builds marked debuggable.
        setWebContentsDebuggingEnabled(
            (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        CookieManager.getInstance().setAcceptCookie(true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        // Every navigation is handed to an external app instead of loading in place
        webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the URL, whether or not the intent
            // below succeeds.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                openUrlInBrowser(context, url)
                return true
            }
        }
    }

    private fun openUrlInBrowser(context: Context, url: String) {
        // Strips leading and trailing spaces and control characters before the scheme checks, so "
        // tel:123 " still matches "tel:".
        val trimmed = url.trim { it <= ' ' }

        try {
            when {
                trimmed.startsWith("mailto:") -> context.startActivity(
                    Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse(trimmed)
                    )
                )

                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                trimmed.startsWith("tel:") -> context.startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse(trimmed)
                    )
                )

                else -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = when {
                        trimmed.startsWith("http://") || trimmed.startsWith("https://") -> {
                            Uri.parse(trimmed)
                        }

                        else -> Uri.parse("https://$trimmed")
                    }
                    context.startActivity(intent)
                }
            }
        } catch (anfe: Exception) {
            anfe.printStackTrace()
        }
    }
}
