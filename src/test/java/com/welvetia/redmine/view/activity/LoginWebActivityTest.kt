/*
 * Covers sign-in through the server's own web login page, where the app watches page loads and
 * takes the session cookie, and what happens when that cookie later expires. The companion holds
 * helpers shared with other tests: root gets an activity's layout, listShows and tap find text in
 * lists and views, and pickDomain and openWebPage drive the login screen. finishOnServer does over
 * OkHttp what a user would do in the WebView. The order is openWebPage, then finishOnServer, then
 * launching the intent it returns.
 */
package com.welvetia.redmine.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityLoginBinding
import com.welvetia.redmine.databinding.ActivityLoginWebBinding
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginWebActivityTest {

    @Test
    fun webSignInTakesTheSessionCookieAndOpensTheMainScreen() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val web = openWebPage(login)
        val webView = ActivityLoginWebBinding.bind(root(web)).webView
        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // The query is cut off before comparing, since back_url is checked separately below.
        assertEquals(Server.url + "/login", loaded.toString().substringBefore('?'))
        val backUrl = loaded.getQueryParameter("back_url")!!
        assertEquals(Server.url + "/my/page", backUrl)

        // The login page itself finishing loading is no sign-in yet.
        shadowOf(webView).webViewClient.onPageFinished(webView, loaded.toString())
        // Only a load of the back_url page counts as signed in, so this load of /login starts
        // nothing.
        assertNull(shadowOf(web).nextStartedActivity)

        val main = finishOnServer(web, "dev", "devpassword1")
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // A non-empty cookie in preferences shows the session was taken from the CookieManager.
        assertTrue(App.preference.cookie!!.isNotEmpty())

        launch<MainActivity>(main)
        // The account's name and key are filled only after MainActivity starts, so this waits for
        // them.
        waitUntil { AccountManager.current?.name == "Dev Tester" }
        assertEquals(Server.url, AccountManager.current!!.url)
        assertEquals(Server.API_KEY, AccountManager.current!!.key)
    }

    @Test
    fun anExpiredSessionSignsOutAtTheFirst401() {
        val web = openWebPage(Robolectric.buildActivity(LoginActivity::class.java).setup().get())
        // A session cookie the server will not accept, set before the page finish so the app takes
        // it as the signed-in session.
        CookieManager.getInstance().setCookie(Server.url, "Redmine=expired; path=/")
        val webView = ActivityLoginWebBinding.bind(root(web)).webView
        shadowOf(webView).webViewClient.onPageFinished(webView, Server.url + "/my/page")
        // Reaching /my/page counts as signed in even with the dead cookie, so MainActivity opens.
        val home = launch<MainActivity>(shadowOf(web).nextStartedActivity).get()

        // The profile tab's request gets a 401, which must sign out: back to LoginActivity, with
        // the authentication error toast and the logged-in flag cleared.
        home.findViewById<android.view.View>(R.id.nav_profile).performClick()

        val next = com.welvetia.redmine.support.waitFor { shadowOf(home).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals(home.getString(R.string.error_authentication), ShadowToast.getTextOfLatestToast())
        assertEquals(false, App.preference.logined)
    }

    @Test
    fun aFullHostIsNotGivenTheSuffixTwice() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = ActivityLoginBinding.bind(root(login))
        pickDomain(login, "taskboard.example")
        binding.inputUrl.setText("demo.taskboard.example")

        binding.btnLogin.performClick()

        // The picked suffix is not appended again to a host that already ends with it.
        assertEquals("https://demo.taskboard.example", shadowOf(login).nextStartedActivity.getStringExtra("bundle_auth_url"))
    }

    companion object {
        fun root(activity: android.app.Activity) = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

        /** Whether a row of the list under [root] shows [text], scrolling through the list. */
        fun listShows(root: View, text: String): Boolean {
            val list = root.findViewById<RecyclerView>(R.id.recycler_view) ?: return false
            // Adapter positions are visited in steps of 5, so rows between them are seen only if
            // they are laid out together with a visited one. A missing list or an empty adapter
            // gives false.
            for (position in 0 until (list.adapter?.itemCount ?: 0) step 5) {
                list.scrollToPosition(position)
                // Exact 1000 by 2000 specs give the list a real size, so rows near the scrolled
                // position are bound.
                list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1000, 2000)
                if (texts(list).any { it.contains(text) }) return true
            }
            return false
        }

        /** Taps [text] under [root] as a finger would: the nearest clickable view that holds it. */
        fun tap(root: View, text: String) {
            fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            var view = find(root) ?: throw AssertionError("no \"$text\" in " + texts(root))
            // Climbs to the nearest clickable ancestor, the view a finger's tap would reach.
            while (!view.isClickable) view = view.parent as View
            view.performClick()
        }

        /** Picks [item] in the domain dialog of the login screen. */
        fun pickDomain(login: LoginActivity, item: String) {
            ActivityLoginBinding.bind(root(login)).selectDomainType.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
            // Measure and layout create the rows so they can be searched. The looper is idled
            // after the click so the pick takes effect.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            (0 until list.childCount).map { list.getChildAt(it) }
                .first { (it as? TextView ?: it.findViewById(R.id.title))?.text == item }
                .performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** On the login screen: custom domain, the server's address, Sign in; returns the web page it opens. */
        fun openWebPage(login: LoginActivity): LoginWebActivity {
            pickDomain(login, login.getString(R.string.login_custom_domain))
            val binding = ActivityLoginBinding.bind(root(login))
            binding.inputUrl.setText(Server.url)
            binding.btnLogin.performClick()
            return launch<LoginWebActivity>(shadowOf(login).nextStartedActivity).get()
        }

        /**
         * Does what the WebView does on the server's login page: signs in as [user], keeps the session cookie in the
         * CookieManager and reports the back_url page loaded. Returns the screen the app opens then.
         */
        fun finishOnServer(web: LoginWebActivity, user: String, password: String): Intent {
            // Redirects are not followed, so the 302 of a good sign-in can be checked and its
            // Set-Cookie read.
            val client = OkHttpClient.Builder().followRedirects(false).build()
            val page = client.newCall(Request.Builder().url(Server.url + "/login").build()).execute()
            // The form token is cut from the login page's HTML. The POST needs it together with
            // the cookies from the same GET.
            val token = Regex("name=\"authenticity_token\" value=\"([^\"]+)\"").find(page.body!!.string())!!.groupValues[1]
            val form = FormBody.Builder().add("authenticity_token", token).add("username", user).add("password", password).build()
            // Only the name=value part of each Set-Cookie is kept, and the parts are joined as a
            // Cookie header expects.
            val cookies = page.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';') }
            val answer = client.newCall(Request.Builder().url(Server.url + "/login").header("Cookie", cookies).post(form).build()).execute()
            // A 302 is taken as the server accepting the sign-in.
            assertEquals(302, answer.code)
            // Stored under Server.url so the app reads the session cookie from the CookieManager,
            // as it would after a real WebView sign-in.
            answer.headers("Set-Cookie").forEach { CookieManager.getInstance().setCookie(Server.url, it) }

            val webView = ActivityLoginWebBinding.bind(root(web)).webView
            // Fakes the WebView reaching the back_url page, the load that makes the app finish
            // sign-in.
            shadowOf(webView).webViewClient.onPageFinished(webView, Server.url + "/my/page")
            return shadowOf(web).nextStartedActivity
        }
    }
}
