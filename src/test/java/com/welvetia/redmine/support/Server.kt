package com.welvetia.redmine.support

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.welvetia.redmine.background.timer.TimerService
import org.robolectric.RuntimeEnvironment
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welvetia.redmine.databinding.ActivityLoginApiKeyBinding
import com.welvetia.redmine.view.activity.LoginApiKeyActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The Redmine server that `stubs/redmine/server.sh start` runs on this machine, and its seeded user. */
object Server {
    val url = "http://127.0.0.1:" + (System.getenv("REDMINE_PORT") ?: "3000")
    const val API_KEY = "3f9a1c5e7b2d4f608a1c3e5b7d9f0a2c4e6b8d01"

    /** Signs in through the app's API-key screen and returns the main screen it opens. */
    fun signIn(): Intent {
        val activity = Robolectric.buildActivity(LoginApiKeyActivity::class.java).setup().get()
        val binding = ActivityLoginApiKeyBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding.inputUrl.setText(url)
        binding.inputApiKey.setText(API_KEY)
        binding.btnLogin.performClick()
        return waitFor { shadowOf(activity).nextStartedActivity }
    }
}

/**
 * Runs the main looper, its clock going with the real one, until [value] gives non-null (network calls answer on
 * background threads; screens post delayed work).
 */
fun <T> waitFor(timeoutMs: Long = 30000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        value()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
        Thread.sleep(20)
    }
}

fun waitUntil(timeoutMs: Long = 30000, condition: () -> Boolean) = waitFor(timeoutMs) { if (condition()) true else null }

/** Starts the activity that [intent] names, as the system would; a bound TimerService connects as on a device. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> launch(intent: Intent): ActivityController<A> {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(TimerService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TimerService::class.java), service.onBind(null))
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup()
}

/** The visible texts under [view]. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
