package com.syvinor.shake

import android.app.Activity
import android.app.ActivityManager
import android.os.Debug
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvinor.shake.internal.ContextHolder
import com.syvinor.shake.internal.ReportMetadataManager
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.utils.ActivityBinder
import com.welvetia.redmine.support.waitFor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL

/**
 * The SDK's report backend: stubs/shake-server/server.py, started once per test run on 127.0.0.1 at the port
 * SHAKE_PORT gives (else a free one), keeping its data in target/.
 */
object Backend {
    val port: Int = System.getenv("SHAKE_PORT")?.toInt() ?: ServerSocket(0).use { it.localPort }
    val url = "http://127.0.0.1:$port/"
    val data = File("target/shake-server-$port").absoluteFile.apply { deleteRecursively() }

    init {
        val process = ProcessBuilder("python3", "stubs/shake-server/server.py", "$port")
            .apply { environment()["SHAKE_DATA"] = data.path }
            .redirectErrorStream(true).redirectOutput(File("target/shake-server-$port.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        waitFor(10000) { runCatching { Socket("127.0.0.1", port).close() }.getOrNull() }
    }

    fun get(url: String): ByteArray = (URL(url).openConnection() as HttpURLConnection).inputStream.use { it.readBytes() }

    fun list(kind: String): List<JsonObject> =
        JsonParser.parseString(String(get(this.url + "api/$kind"))).asJsonArray.map { it.asJsonObject }

    /** The events the backend stored, every batch in one list. */
    fun events(): List<JsonObject> =
        JsonParser.parseString(String(get(url + "api/events"))).asJsonArray.flatMap { it.asJsonArray }.map { it.asJsonObject }

    /** The report the backend stored whose tester email is [email], once it arrived. */
    fun report(email: String): JsonObject = waitFor { list("reports").firstOrNull { it["tester_email"]?.asString == email } }
}

/**
 * Starts the SDK on this test's application as App.onCreate does, against [Backend]. Robolectric keeps static
 * fields from test to test, so what the SDK held in the last test is dropped first, as in a new process.
 */
fun startSdk() {
    resetSdk()
    ContextHolder.setApiBaseUrl(Backend.url)
    Shake.start(RuntimeEnvironment.getApplication())
}

fun resetSdk() {
    for (type in listOf(ContextHolder::class.java, ServiceLocator::class.java, ReportMetadataManager::class.java, ActivityBinder::class.java)) {
        for (field in type.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }) {
            field.isAccessible = true
            field.set(null, when (field.type) {
                java.lang.Boolean.TYPE -> false
                WeakReference::class.java -> WeakReference<Any>(null)
                else -> null
            })
        }
    }
    ReportMetadataManager.getMetadata().keys.forEach { ReportMetadataManager.setMetadata(it, null) }
    val fresh = object : ShakeGlobalReportConfiguration() {
        override fun onGlobalConfigurationChanged() {}
    }
    for (field in ShakeGlobalReportConfiguration::class.java.declaredFields.filter { !Modifier.isStatic(it.modifiers) }) {
        field.isAccessible = true
        field.set(ContextHolder.getConfiguration(), field.get(fresh))
    }
}

/** The activity [from] started last, created and resumed as the system would. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> started(from: Activity? = null): A {
    val intent = waitFor { if (from != null) shadowOf(from).nextStartedActivity else shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
}

/** Robolectric's ActivityManager gives no memory info of processes; a device gives one entry per pid. */
@Implements(ActivityManager::class)
class ShadowProcessMemory : ShadowActivityManager() {
    @Implementation
    protected fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = Array(pids.size) { Debug.MemoryInfo() }
}

/**
 * Back as the framework handles it: the top fragment of the back stack is popped, and only with none left the
 * activity finishes (Robolectric's ShadowActivity finishes at once).
 */
@Implements(Activity::class)
class ShadowFrameworkBack : ShadowActivity() {
    @Implementation
    override fun onBackPressed() = reflector(FrameworkActivity::class.java, realActivity).onBackPressed()

    @ForType(Activity::class)
    interface FrameworkActivity {
        @Direct
        fun onBackPressed()
    }
}
