package com.welvetia.redmine.issuelists

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.MainActivity
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Helpers of the tests of the issue lists, filters, search and the issue picker. */

/** The server's REST API as the tests seed and read it (not through the app). */
object Rest {
    private val client = OkHttpClient()

    /** Sends a REST call; a 500 (the server's SQLite busy with other writers) is tried again a few times. */
    fun call(method: String, path: String, json: JSONObject? = null, attempt: Int = 1): JSONObject? {
        val body = json?.toString()?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url("${Server.url}/$path").header("X-Redmine-API-Key", Server.API_KEY)
            .method(method, body ?: if (method == "GET" || method == "DELETE") null else "".toRequestBody()).build()
        client.newCall(request).execute().use {
            val text = it.body!!.string()
            if (it.code == 500 && attempt < 10) {
                Thread.sleep(1000L * attempt)
                return call(method, path, json, attempt + 1)
            }
            assertTrue("$method $path: ${it.code} $text", it.isSuccessful)
            return if (text.isBlank()) null else JSONObject(text)
        }
    }

    fun unique(prefix: String) = "$prefix ${System.nanoTime()}"

    class Project(val id: Int, val identifier: String, val name: String)

    /** A new public project of dev, named to sort after the seeded ones; delete it when done. */
    fun newProject(trackerIds: List<Int> = listOf(1, 2, 3)): Project {
        val n = System.nanoTime()
        val project = JSONObject().put("name", "Zz lists $n").put("identifier", "zz-lists-$n")
            .put("is_public", true).put("tracker_ids", JSONArray(trackerIds))
        val id = call("POST", "projects.json", JSONObject().put("project", project))!!.getJSONObject("project").getInt("id")
        return Project(id, "zz-lists-$n", "Zz lists $n")
    }

    fun delete(project: Project) {
        call("DELETE", "projects/${project.identifier}.json")
    }

    /** A new issue of [project]; [fields] are further issue attributes (is_favorited...), a status set after. Its id. */
    fun newIssue(project: Project, subject: String, fields: Map<String, Any> = emptyMap()): Int {
        val issue = JSONObject().put("project_id", project.id).put("subject", subject)
        fields.forEach { (k, v) -> issue.put(k, v) }
        val id = call("POST", "issues.json", JSONObject().put("issue", issue))!!.getJSONObject("issue").getInt("id")
        // Redmine gives a new issue its tracker's default status; another one is a change.
        fields["status_id"]?.let { call("PUT", "issues/$id.json", JSONObject().put("issue", JSONObject().put("status_id", it))) }
        return id
    }

    fun issues(query: String): List<JSONObject> = call("GET", "issues.json?$query")!!.getJSONArray("issues").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }
    }

    /** A public saved issue query of [project] (open issues), made on the web pages as a user does; its id. */
    fun newProjectQuery(project: Project, name: String): Int {
        val jar = object : CookieJar {
            val kept = mutableMapOf<String, Cookie>()
            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) = cookies.forEach { kept[it.name] = it }
            override fun loadForRequest(url: HttpUrl) = kept.values.toList()
        }
        val web = OkHttpClient.Builder().cookieJar(jar).followRedirects(false).build()
        fun token(path: String) = web.newCall(Request.Builder().url("${Server.url}/$path").build()).execute().use {
            Regex("name=\"authenticity_token\" value=\"([^\"]+)\"").find(it.body!!.string())!!.groupValues[1]
        }
        fun post(path: String, form: FormBody) = web.newCall(Request.Builder().url("${Server.url}/$path").post(form).build()).execute().close()
        post("login", FormBody.Builder().add("authenticity_token", token("login"))
            .add("username", "dev").add("password", "devpassword1").build())
        post("projects/${project.identifier}/queries", FormBody.Builder()
            .add("authenticity_token", token("projects/${project.identifier}/queries/new"))
            .add("query[name]", name).add("query[visibility]", "2")
            .add("f[]", "status_id").add("op[status_id]", "o").build())
        val queries = call("GET", "queries.json?limit=100")!!.getJSONArray("queries")
        return (0 until queries.length()).map { queries.getJSONObject(it) }.first { it.getString("name") == name }.getInt("id")
    }
}

/**
 * One project with 101 favourite issues of status New and one issue In Progress, for the tests that page; made once
 * per test run (the server's SQLite is shared) and deleted when the run ends.
 */
object Paged {
    val project: Rest.Project by lazy {
        Rest.newProject().also { p ->
            (1..101).forEach { Rest.newIssue(p, "Paged $it ${p.name}", mapOf("is_favorited" to true)) }
            Rest.newIssue(p, "In progress ${p.name}", mapOf("status_id" to 2))
            Runtime.getRuntime().addShutdownHook(Thread { Rest.delete(p) })
        }
    }

    val subjects: List<String> get() = (1..101).map { "Paged $it ${project.name}" }

    /** The ids of the project's issues that are favourites now. */
    fun favourites(): List<Int> = listOf(0, 100).flatMap { offset ->
        Rest.issues("favorited=1&project_id=${project.identifier}&offset=$offset&limit=100").map { it.getInt("id") }
    }
}

/** Signs in and opens the main screen, once its issues page lists my issues. */
fun openMain(): MainActivity = launch<MainActivity>(Server.signIn()).get().also { main ->
    waitUntil { shownIds(list(main.window.decorView)).isNotEmpty() }
    settled(main)
}

/** Waits, as a user does, until the issues page of [main] has loaded: no reload and no next page on the way. */
fun settled(main: Activity) = waitUntil {
    main.findViewById<SwipeRefreshLayout?>(com.welvetia.redmine.R.id.swipe_layout)?.isRefreshing == false &&
        !(list(main.window.decorView).adapter as BaseQuickAdapter<*, *>).loadMoreModule.isLoading
}

fun <A : Activity> open(intent: Intent): A = launch<A>(intent).get()

/** The activity [from] started next. */
fun started(from: Activity): Intent = waitFor { shadowOf(from).nextStartedActivity }

/** Hands the result [child] finished with to [parent], as the system does for [request]. */
fun returnResult(child: Activity, parent: Activity, request: Intent) {
    waitUntil { child.isFinishing }
    shadowOf(parent).receiveResult(request, shadowOf(child).resultCode, shadowOf(child).resultIntent)
}

fun hasText(root: View, part: String) = texts(root).any { it.contains(part) }

fun waitText(root: View, part: String) = waitUntil { hasText(root, part) }

fun list(root: View): RecyclerView = waitFor { root.findViewById(com.welvetia.redmine.R.id.recycler_view) }

/** The row of [list] that shows [part], scrolling down the list (and round again) until it is laid out. */
fun row(list: RecyclerView, part: String): View = waitFor {
    (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { hasText(it, part) } ?: run {
        if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) else list.scrollToPosition(0)
        null
    }
}

/** The ids ("#12 · New · ...") of the issue rows [list] shows, top to bottom. */
fun shownIds(list: RecyclerView): List<Int> =
    texts(list).mapNotNull { Regex("^#(\\d+) ").find(it)?.groupValues?.get(1)?.toInt() }

/** Taps the toolbar item [id] of [activity]. */
fun tapMenu(activity: Activity, id: Int) {
    val view = runCatching { waitFor(5000) { activity.window.decorView.findViewById<View>(id) } }.getOrNull()
    if (view != null) view.performClick() else shadowOf(activity).clickMenuItem(id)
}

/** The dialog shown last, once showing. */
fun shownDialog(): Dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }

/** The row of a dialog's list that shows [text], as a RecyclerView child. */
fun dialogRow(dialog: Dialog, text: String): View {
    val list = dialog.findViewById<RecyclerView>(com.welvetia.redmine.R.id.recycler_view)
    return row(list, text)
}

/** The first view of class [type] under [root]. */
fun <T : View> first(root: View, type: Class<T>): T? = when {
    type.isInstance(root) -> type.cast(root)
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { first(root.getChildAt(it), type) }
    else -> null
}
