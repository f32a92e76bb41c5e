package com.welvetia.redmine.people

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Helpers of the people, content and widget tests. */
object PeopleSupport {
    private val client = OkHttpClient()

    /** The server's REST API as the tests seed and read it (not through the app). */
    fun rest(method: String, path: String, json: JSONObject? = null): JSONObject? {
        val body = json?.toString()?.toRequestBody("application/json".toMediaType())
            ?: if (method == "GET" || method == "DELETE") null else "".toRequestBody()
        val request = Request.Builder().url("${Server.url}/$path").header("X-Redmine-API-Key", Server.API_KEY)
            .method(method, body).build()
        client.newCall(request).execute().use {
            val text = it.body!!.string()
            assertTrue("$method $path: ${it.code} $text", it.isSuccessful)
            return if (text.isBlank()) null else JSONObject(text)
        }
    }

    fun unique(prefix: String) = "$prefix ${System.nanoTime()}"

    fun projectId(identifier: String) = rest("GET", "projects/$identifier.json")!!.getJSONObject("project").getInt("id").toString()

    fun userId(login: String) = rest("GET", "users.json?name=$login")!!.getJSONArray("users").objects()
        .first { it.getString("login") == login }.getInt("id").toString()

    fun issueId(subject: String) = rest("GET", "issues.json?status_id=*&subject=${subject.replace(" ", "+")}&limit=100")!!
        .getJSONArray("issues").objects().first { it.getString("subject") == subject }.getInt("id").toString()

    /** A new issue of mobile-app, by default a bug assigned to the signed-in user; its id. */
    fun newIssue(subject: String, trackerId: Int = 1, assignee: String = "dev"): String {
        val issue = JSONObject().put("project_id", projectId("mobile-app")).put("subject", subject)
            .put("tracker_id", trackerId).put("assigned_to_id", userId(assignee))
        return rest("POST", "issues.json", JSONObject().put("issue", issue))!!.getJSONObject("issue").getInt("id").toString()
    }

    fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    /** The row of [list] that shows [text], if laid out. */
    private fun rowWith(list: RecyclerView, text: String): View? {
        fun find(view: View): View? = when {
            view.visibility != View.VISIBLE -> null
            view is TextView && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var view = find(list)
        while (view != null && view.parent !== list) view = view.parent as? View
        return view
    }

    /** Taps the row showing [text] in [list] once it is there, laid out tall enough to hold every row. */
    fun tapRow(list: RecyclerView, text: String) {
        waitFor {
            list.measure(0, 0); list.layout(0, 0, 1000, 40000)
            rowWith(list, text)?.performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun screenTexts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Opens the screen [parent] started for a result, lets [work] use it until it finishes, then hands its result
     * back to [parent], as the system does.
     */
    fun <A : Activity> throughChild(parent: Activity, work: (A) -> Unit): A {
        val started = waitFor { shadowOf(parent).nextStartedActivityForResult }
        val child = launch<A>(started.intent).get()
        work(child)
        waitUntil { child.isFinishing }
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        return child
    }
}
