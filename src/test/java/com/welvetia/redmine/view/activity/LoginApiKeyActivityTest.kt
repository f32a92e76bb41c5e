/*
 * Signs in with an API key against the test server and checks what is kept. Success stores the
 * account and the logged-in flag. A bad key shows an error toast and stores nothing. An
 * unreachable host shows an address error. The activity and binding are built per test instance,
 * and signIn fills both fields and presses the button.
 */
package com.welvetia.redmine.view.activity

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityLoginApiKeyBinding
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.LoginWebActivityTest.Companion.root
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginApiKeyActivityTest {

    private val activity = Robolectric.buildActivity(LoginApiKeyActivity::class.java).setup().get()
    private val binding = ActivityLoginApiKeyBinding.bind(root(activity))

    private fun signIn(url: String, key: String) {
        binding.inputUrl.setText(url)
        binding.inputApiKey.setText(key)
        binding.btnLogin.performClick()
    }

    @Test
    fun anApiKeySignsInAndKeepsTheAccount() {
        // The key is wrapped in a space and a newline; the stored key must still equal the bare
        // key, so the input is trimmed.
        signIn(Server.url, " " + Server.API_KEY + "\n")

        val main = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(true, App.preference.logined)
        assertEquals("Dev Tester", AccountManager.current!!.name)
        assertEquals(Server.API_KEY, AccountManager.current!!.key)
    }

    @Test
    fun aWrongKeyShowsTheLoginError() {
        signIn(Server.url, "0000000000")

        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_invalid_login_or_password) }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(false, App.preference.logined)
        // Zero accounts shows that a refused key leaves nothing behind.
        assertEquals(0L, AccountManager.count())
    }

    @Test
    fun anUnknownAddressShowsTheAddressError() {
        // The .invalid domain never resolves.
        signIn("http://nohost.invalid", Server.API_KEY)

        waitUntil { binding.inputUrl.error != null }
        assertNull(shadowOf(activity).nextStartedActivity)
        // The button text returning to Sign in shows that the request has ended.
        assertEquals(activity.getString(R.string.login_sign_in), binding.btnLogin.text.toString())
    }
}
