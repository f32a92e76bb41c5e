package com.welvetia.redmine.time

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welvetia.redmine.background.timer.TimerService
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Helpers of the time, statistics and report tests. */

/** The one TimerService of the app under test, bound by every screen as on a device. */
lateinit var timerService: TimerService

/** Signs in and opens the main screen with a TimerService that every later screen binds too. */
fun openMain(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    timerService = Robolectric.buildService(TimerService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TimerService::class.java), timerService.onBind(null))
    return open(Server.signIn())
}

/**
 * FileDownloader's download service, which the export and the daily report bind, connects as on a device. Its
 * connection lives in the library's statics, which outlive a test: [releaseDownloads] drops it after each test.
 */
fun serveDownloads() {
    // News that an ended test's dropped looper never handed over would hold back all later news (see
    // [releaseDownloads]): the library's queues start empty, as in a new process.
    queuedNews().forEach { it.clear() }
    val app = RuntimeEnvironment.getApplication()
    val type = com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java
    val service = Robolectric.buildService(type).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, type), service.onBind(Intent(app, type)))
    // Service and app share one process here: the service took the library's message flow, which the app's side hands
    // its tasks' news to; give it back as the app's side takes it when it first starts a task.
    com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(com.liulishuo.filedownloader.MessageSnapshotGate())
}

fun releaseDownloads() {
    // The library hands its tasks' news to the main thread one batch at a time and sends no more until that batch is
    // handled; a batch left when the test's looper is dropped would hold back all later news: lets it all arrive first.
    // A finished task leaves the list before its last news is queued, on another thread: looks again after a pause.
    val queued = queuedNews()
    val tasks = com.liulishuo.filedownloader.FileDownloadList.getImpl()
    val noTasks = tasks.javaClass.getDeclaredMethod("isEmpty").apply { isAccessible = true }
    val settled = { noTasks.invoke(tasks) == true && queued.all { it.isEmpty() } }
    com.welvetia.redmine.support.waitUntil(condition = settled)
    pass(300)
    com.welvetia.redmine.support.waitUntil(condition = settled)
    // The library tells of the lost connection on a thread of its own: waits for it, lest it stop the next test's download.
    val gone = java.util.concurrent.CountDownLatch(1)
    val listener = object : com.liulishuo.filedownloader.FileDownloadConnectListener() {
        override fun connected() {}
        override fun disconnected() = gone.countDown()
    }
    val downloader = com.liulishuo.filedownloader.FileDownloader.getImpl()
    downloader.addServiceConnectListener(listener)
    downloader.unBindService()
    gone.await(3, java.util.concurrent.TimeUnit.SECONDS)
    downloader.removeServiceConnectListener(listener)
}

/** The library's news on its way to the main thread: tasks' messengers waiting, and the batch being handed over. */
private fun queuedNews(): List<MutableCollection<*>> {
    val station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl()
    return listOf("waitingQueue", "disposingList").map { station.javaClass.getDeclaredField(it).apply { isAccessible = true }.get(station) as MutableCollection<*> }
}

/** Starts the activity that [intent] names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> open(intent: Intent): ActivityController<A> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup()

/** Opens the activity this screen started next, leaving this one paused and stopped behind it. */
fun <A : Activity> ActivityController<*>.next(): ActivityController<A> {
    val intent = started(get())
    pause()
    val next = open<A>(intent)
    stop()
    return next
}

/** Leaves this screen (finished) and returns to [previous], which resumes. */
fun ActivityController<*>.back(previous: ActivityController<*>) {
    get().finish()
    pause()
    previous.restart().resume()
    stop().destroy()
}

/** The system hands the result this screen finished with to [caller], which started it with [request]. */
fun ActivityController<*>.returnResultTo(caller: ActivityController<*>, request: Intent) {
    val result = shadowOf(get())
    shadowOf(caller.get()).receiveResult(request, result.resultCode, result.resultIntent)
}

/** The activity [from] started next, waiting for it. */
fun started(from: Activity): Intent = waitFor { shadowOf(from).nextStartedActivity }

/**
 * Opens the issue [subject] (assigned to the signed-in user) from the main screen's issue list and
 * waits until it has loaded.
 */
fun openIssue(main: ActivityController<Activity>, subject: String): ActivityController<Activity> {
    main.get().findViewById<View>(R.id.nav_projects).performClick()
    main.get().findViewById<View>(R.id.nav_issue).performClick()
    val list = waitFor { find(main.get().window.decorView) { it is RecyclerView && it.isShown } }
    row(list, subject).performClick()
    val issue = main.next<Activity>()
    waitFor { issue.get().findViewById<View>(R.id.issues_actions).takeIf { it.visibility == View.VISIBLE } }
    return issue
}

/** The dialog showing now that holds the view [id]. */
fun dialogWith(id: Int): android.app.Dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(id) != null } }

/** Long-presses the timer screen's time and confirms [h]:[m]:[s] in the dialog it opens. */
fun setTimerTime(timer: Activity, h: String, m: String, s: String) {
    timer.findViewById<View>(R.id.chronometer).performLongClick()
    val dialog = dialogWith(R.id.edt_hour)
    dialog.findViewById<EditText>(R.id.edt_hour).setText(h)
    dialog.findViewById<EditText>(R.id.edt_minute).setText(m)
    dialog.findViewById<EditText>(R.id.edt_second).setText(s)
    dialog.findViewById<View>(R.id.tv_edit_timer_confirm).performClick()
}

/** Lets the main looper run for [ms] of real time. */
fun pass(ms: Long) {
    runCatching { com.welvetia.redmine.support.waitUntil(ms) { false } }
}

/** Today and other days as the server writes them (yyyy-MM-dd). */
fun day(daysAgo: Int = 0): String = java.time.LocalDate.now().minusDays(daysAgo.toLong()).toString()

fun unique(prefix: String) = "$prefix ${System.nanoTime()}"

fun hasText(view: View, part: String) = texts(view).any { it.contains(part) }

fun waitForText(activity: Activity, part: String) = waitFor { if (hasText(activity.window.decorView, part)) true else null }

/** The visible TextView under [root] whose text contains [part]. */
fun textView(root: View, part: String): TextView = waitFor { find(root) { it is TextView && it.isShown && it.text.contains(part) } as TextView? }

/** The list row (child of a RecyclerView) that shows [part]; a list given as [root] is scrolled to find it. */
fun row(root: View, part: String): View {
    var view: View = waitFor {
        find(root) { it is TextView && it.isShown && it.text.contains(part) }
            ?: null.also { if (root is RecyclerView) if (root.canScrollVertically(1)) root.scrollBy(0, root.height / 2) else root.scrollToPosition(0) }
    }
    while ((view.parent as? View) !is RecyclerView) view = view.parent as View
    return view
}

private fun find(view: View, test: (View) -> Boolean): View? {
    if (test(view)) return view
    if (view is android.view.ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
    return null
}

/** The server's REST API, to set up and check data as the server holds it. */
object Rest {
    private val client = OkHttpClient.Builder().readTimeout(java.time.Duration.ofSeconds(90)).build()
    private val json = "application/json".toMediaType()

    fun get(path: String): JsonObject = call(Request.Builder().url(Server.url + "/" + path))!!

    fun post(path: String, body: String, asUser: String? = null): JsonObject =
        call(Request.Builder().url(Server.url + "/" + path).post(body.toRequestBody(json)).apply { asUser?.let { header("X-Redmine-Switch-User", it) } })!!

    fun delete(path: String) {
        call(Request.Builder().url(Server.url + "/" + path).delete())
    }

    private fun call(builder: Request.Builder): JsonObject? =
        client.newCall(builder.header("X-Redmine-API-Key", Server.API_KEY).build()).execute().use { response ->
            val text = response.body!!.string()
            check(response.isSuccessful) { "${response.code} $text" }
            if (text.isBlank()) null else JsonParser.parseString(text).asJsonObject
        }

    val myId: Int by lazy { get("users/current.json").getAsJsonObject("user").get("id").asInt }

    /** A new issue written by [author]; in mobile-app (the default) assigned to the signed-in user. Returns its id. */
    fun createIssue(subject: String, author: String? = null, projectId: Int = 1): Int {
        val assignee = if (projectId == 1) ""","assigned_to_id":$myId""" else ""
        return post("issues.json", """{"issue":{"project_id":$projectId,"subject":${quote(subject)}$assignee}}""", author)
            .getAsJsonObject("issue").get("id").asInt
    }

    /** A new project (time tracking on), deleted with its entries by [deleteProject]; returns its id. */
    fun createProject(): Int {
        val identifier = "time-${System.nanoTime()}"
        return post("projects.json", """{"project":{"name":"$identifier","identifier":"$identifier"}}""").getAsJsonObject("project").get("id").asInt
    }

    fun deleteProject(id: Int) = delete("projects/$id.json")

    /** A time entry of the signed-in user; returns its id. */
    fun createTimeEntry(hours: Double, comment: String, spentOn: String, issueId: Int? = null, activityId: Int = 8, projectId: Int = 1): Int {
        val target = if (issueId != null) "\"issue_id\":$issueId" else "\"project_id\":$projectId"
        return post("time_entries.json", """{"time_entry":{$target,"hours":$hours,"spent_on":"$spentOn","activity_id":$activityId,"comments":${quote(comment)}}}""")
            .getAsJsonObject("time_entry").get("id").asInt
    }

    /** The time entries of the signed-in user with this comment. */
    fun entriesWithComment(comment: String): List<JsonObject> = entries("user_id=me").filter { it.get("comments")?.asString == comment }

    fun entries(query: String): List<JsonObject> =
        get("time_entries.json?limit=100&$query").getAsJsonArray("time_entries").map { it.asJsonObject }

    private fun quote(text: String) = com.google.gson.JsonPrimitive(text).toString()
}
