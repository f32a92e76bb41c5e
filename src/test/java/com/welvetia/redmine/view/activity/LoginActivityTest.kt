/*
 * Checks how the login screen builds the web sign-in address from the typed name and the picked
 * server, and that a malformed address is stopped before anything starts. open builds the activity
 * through Robolectric's full lifecycle and binds the layout's root. pickServer chooses a server in
 * the domain dialog before Sign in is pressed.
 */
package com.welvetia.redmine.view.activity

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityLoginBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private fun open(): Pair<LoginActivity, ActivityLoginBinding> {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The root is the first child of android.R.id.content, the inflated layout.
        return activity to ActivityLoginBinding.bind(content.getChildAt(0))
    }

    private fun pickServer(binding: ActivityLoginBinding, name: String) {
        binding.selectDomainType.performClick()
        // Idling the main looper lets the dialog be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        // Measure and layout make the RecyclerView create its rows. Left unlaid, it has no
        // children to search.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { (it as? TextView ?: it.findViewById(R.id.title))?.text == name }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(name, binding.selectDomainType.text.toString())
    }

    @Test
    fun signInOpensTheWebLoginPageWithTheBuiltUrl() {
        val (activity, binding) = open()
        binding.inputUrl.setText("demo")
        pickServer(binding, "taskboard.example")

        binding.btnLogin.performClick()

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LoginWebActivity::class.java.name, next.component!!.className)
        assertEquals("https://demo.taskboard.example", next.getStringExtra("bundle_auth_url"))
    }

    @Test
    fun aWholeHostTypedForAnotherServerKeepsItsDomainAndGetsHttps() {
        val (activity, binding) = open()
        binding.inputUrl.setText("httpd.taskboard.example")
        pickServer(binding, activity.getString(R.string.login_custom_domain))

        binding.btnLogin.performClick()

        assertEquals("https://httpd.taskboard.example", shadowOf(activity).nextStartedActivity.getStringExtra("bundle_auth_url"))
    }

    @Test
    fun anInvalidAddressShowsTheAddressError() {
        val (activity, binding) = open()
        binding.inputUrl.setText("http://exa mple")

        binding.btnLogin.performClick()

        assertNotNull(binding.inputUrl.error)
        // No screen may start while the address is refused.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
