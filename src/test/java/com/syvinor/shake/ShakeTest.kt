/*
 * Checks the SDK from its start through to the reports the local backend stores: registration,
 * enabling by the manifest's client id, the triggers that open the report screen, what silent
 * reports carry, masking and filters, offline storage and the global configuration. Most tests
 * call startSdk, act on LoginActivity, then send a silent report under an email made unique by id.
 * They read that report back from the backend as JSON, whose blackbox object holds one array of
 * events per kind. After each test resetSdk drops the SDK's static state, and a test that writes
 * backend settings deletes them again.
 */
package com.syvinor.shake

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.service.notification.StatusBarNotification
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.syvinor.shake.internal.ContextHolder
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.notification.ShakeNotificationListenerService
import com.syvinor.shake.network.ShakeNetworkInterceptor
import com.syvinor.shake.presentation.RequestPermissionActivity
import com.syvinor.shake.presentation.ShakeActivity
import com.syvinor.shake.presentation.WrapUpFragment
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import com.welvetia.redmine.app.App
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.LoginActivity
import com.welvetia.redmine.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request

/** The SDK's start, what it captures and how its reports reach the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessMemory::class])
class ShakeTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Eight random characters that keep emails, texts and file names apart from those of other
     * tests on the same backend.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val email = "tester-$id@example.com"

    /**
     * Runs every task queued on the paused main looper, so work posted by callbacks has run before
     * assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Later tests start with the SDK as a new process has it. */
    @After
    fun dropSdk() = resetSdk()

    /**
     * Builds and resumes the app's launcher screen, which is the screen most triggers and reports
     * are expected to see.
     */
    private fun login(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Reads one kind of event from the report's blackbox object, such as touches or notifications,
     * as a list of JSON objects.
     */
    private fun JsonObject.events(kind: String) = getAsJsonObject("blackbox").getAsJsonArray(kind).map { it.asJsonObject }

    /**
     * Sends a silent report under this test's email with the given data and configuration, and
     * blocks until the backend stores it.
     */
    private fun silentReport(data: ShakeReportData? = null, config: ShakeReportConfiguration = ShakeReportConfiguration()): JsonObject {
        Shake.silentReport(email, data, config)
        return Backend.report(email)
    }

    @Test
    fun theAppStartsTheSdkWhichRegistersWithTheBackend() {
        // Deleted first, so the file's existence afterwards proves that this start registered the
        // app.
        val registration = File(Backend.data, "apps/${app.packageName}.json").apply { delete() }
        resetSdk()
        ContextHolder.setApiBaseUrl(Backend.url)
        (app as App).onCreate()
        assertTrue(ContextHolder.isEnabled())
        assertSame(app, ContextHolder.getContext())
        // Registration runs in the background, so the stored JSON is polled; the matched text
        // includes the spacing the backend writes.
        waitUntil { registration.exists() && registration.readText().contains("\"bundle_id\": \"${app.packageName}\"") }
        assertTrue(registration.readText().contains("\"platform\": \"Android\""))
        waitUntil { ContextHolder.isRegistered() }
    }

    @Test
    fun withoutClientIdInTheManifestTheSdkStaysOffUntilAStartFindsIt() {
        resetSdk()
        // Before any start the interceptor leaves the app its own network errors
        val closed = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/"
        val client = OkHttpClient.Builder().addInterceptor(ShakeNetworkInterceptor()).build()
        // The connection error must reach the caller unchanged.
        assertThrows(ConnectException::class.java) { client.newCall(Request.Builder().url(closed).build()).execute() }

        ContextHolder.setApiBaseUrl(Backend.url)
        // Changes the installed package info in place, so the SDK reads the manifest meta-data the
        // test sets.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
        val metaData = info.metaData
        // Without meta-data there is no client id, and start must leave the SDK off; show then
        // opens nothing.
        info.metaData = null
        Shake.start(app)
        assertFalse(ContextHolder.isEnabled())
        val screen = login()
        Shake.show()
        idle()
        assertNull(shadowOf(screen).nextStartedActivity)

        // With the meta-data restored, a second start must find the client id and enable the SDK.
        info.metaData = metaData
        Shake.start(app)
        assertTrue(ContextHolder.isEnabled())
        assertEquals("redmine-android", ContextHolder.getClientId())
    }

    @Test
    fun showOpensTheReportScreenOverTheAppOnlyWhileEnabled() {
        startSdk()
        val screen = login()
        // Disabled, show must start no activity from the screen.
        Shake.setEnabled(false)
        Shake.show()
        idle()
        assertNull(shadowOf(screen).nextStartedActivity)

        // Start must enable the SDK again, after which show opens the report with its write-up
        // fragment.
        Shake.start(app)
        Shake.show()
        val report = started<ShakeActivity>(screen)
        assertNotNull(report.fragmentManager.findFragmentByTag(WrapUpFragment::class.java.simpleName))
    }

    @Test
    fun gesturesOpenTheReportScreen() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // Robolectric's sensor manager has no sensors until one is added, and the shake trigger
        // needs an accelerometer.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Registers MediaImages under the media store authority, so the SDK's queries about new
        // images get screenshot names.
        Robolectric.setupContentProvider(MediaImages::class.java, MediaStore.AUTHORITY)
        startSdk()
        Shake.getReportConfiguration().setInvokeShakeOnScreenshot(true)
        Shake.getReportConfiguration().setInvokeShakeOnRightEdgePan(true)
        Shake.getReportConfiguration().setShowFloatingReportButton(true)
        val screen = login()
        // Returns whether the last trigger opened the report, then moves the looper past the
        // one-second window so the next trigger counts.
        val opened = {
            idle()
            val next = shadowOf(screen).nextStartedActivity
            // Triggers within a second of the last one are dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            next?.component?.className == ShakeActivity::class.java.name
        }

        // An x reading of 35 beside gravity's 9.8 on z; the test expects it to count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(floatArrayOf(35f, 0f, 9.8f)).build())
        assertTrue("shake", opened())

        // A change to image 7 makes MediaImages answer with the name Screenshot_7.png.
        app.contentResolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null)
        assertTrue("screenshot", opened())

        val width = screen.window.decorView.width.toFloat()
        // Down 5 px from the right edge, then 50 ms later 245 px further left at the same height,
        // on the screen's own decor view width.
        Shake.handleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 5, 300f, 0), screen)
        Shake.handleTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, width - 250, 300f, 0), screen)
        assertTrue("right edge pan", opened())

        // The floating button is found by its tag on the screen's decor view.
        screen.window.decorView.findViewWithTag<View>("shake_sdk_floating_button").performClick()
        assertTrue("floating button", opened())
    }

    @Test
    fun silentReportArrivesWithMetadataFileRequestsAndNotifications() {
        startSdk()
        val file = File(app.filesDir, "notes-$id.txt").apply { writeText("hello $id") }
        Shake.setMetadata("build", id)
        Shake.handleNotification("Build $id", "finished")
        val projects = URL(Server.url + "/projects.json?by=hand").openConnection() as HttpURLConnection
        // Reading the response code makes the request actually run before the SDK records it.
        projects.responseCode
        // Hands the finished connection to the SDK by hand, with a null body.
        Shake.handleNetworkRequest(projects, projects.url.toString(), null)
        // The sign-in's call goes through the app's own OkHttp client
        launch<MainActivity>(Server.signIn())

        val report = silentReport(object : ShakeReportData() {
            override fun attachedFiles() = listOf(ShakeFile(file))
        })
        // Metadata set through Shake.setMetadata arrives under the report's metadata_ object.
        assertEquals(id, report.getAsJsonObject("metadata_")["build"].asString)
        val sent = report.getAsJsonArray("files").single().asJsonObject
        assertEquals(file.name, sent["name"].asString)
        assertEquals("hello $id", String(Backend.get(sent["url"].asString)))
        val requests = report.events("network_requests")
        val signIn = requests.filter { it["url"].asString.startsWith(Server.url + "/users/current.json") }
        assertTrue(signIn.isNotEmpty())
        // Every recorded sign-in call must carry the API key header as [redacted], never its
        // value.
        assertTrue(signIn.all { it.getAsJsonObject("request_headers")["x-redmine-api-key"].asString == "[redacted]" })
        // The status code arrives as a string.
        assertTrue(requests.any { it["url"].asString == Server.url + "/projects.json?by=hand" && it["status_code"].asString == "200" })
        assertTrue(report.events("notifications").any { it["title"].asString == "Build $id" })
        // The current view is the last activity the sign-in launched.
        assertEquals("MainActivity", report["current_view"].asString)
        assertNotNull(report["screenshot_url"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun privateViewsAreMaskedAndFiltersAndRedactionApply() {
        startSdk()
        val screen = login()
        val secret = screen.findViewById<View>(com.welvetia.redmine.R.id.input_url)
        // The URL input is registered as private and must be masked in the screenshot.
        Shake.addPrivateView(secret)
        // The filter rewrites each notification's title, so the one recorded below arrives as
        // "hidden".
        Shake.setNotificationEventsFilter { it.setTitle("hidden") }
        // Returning null drops a request, so only URLs without "drop" are kept.
        Shake.setNetworkRequestsFilter { if (it.url.contains("drop")) null else it }
        Shake.handleNotification("Secret $id", "body")
        for (query in listOf("drop", "keep&key=abc")) {
            val connection = URL(Server.url + "/projects.json?$query").openConnection() as HttpURLConnection
            connection.responseCode
            Shake.handleNetworkRequest(connection, connection.url.toString(), null)
        }
        // Gives the capture done off the test thread time to record the events before the report
        // is sent.
        Thread.sleep(300)

        val report = silentReport()
        // The key query value is replaced by [redacted] while the rest of the URL is kept.
        assertEquals(listOf(Server.url + "/projects.json?keep&key=[redacted]"), report.events("network_requests").map { it["url"].asString })
        assertEquals(listOf("hidden"), report.events("notifications").map { it["title"].asString })
        val shot = Backend.get(report["screenshot_url"].asString).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val at = IntArray(2).also { secret.getLocationInWindow(it) }
        // The pixel at the centre of the private view must be this one fixed ARGB value.
        assertEquals(0xFF5F6B7A.toInt(), shot.getPixel(at[0] + secret.width / 2, at[1] + secret.height / 2))
    }

    @Test
    fun notificationsOfTheAppAreCapturedWithStyledTexts() {
        startSdk()
        // Robolectric creates the listener service without the system binding it, and the test
        // calls onNotificationPosted itself.
        val service = Robolectric.buildService(ShakeNotificationListenerService::class.java).create().get()
        // Bold over the first six characters, "Upload", so the title is styled text rather than a
        // plain string.
        val title = SpannableString("Upload $id").apply { setSpan(StyleSpan(Typeface.BOLD), 0, 6, 0) }
        // Posted once for the app and once for another package; only the app's own notification
        // may be captured.
        for (pkg in listOf(app.packageName, "com.other.app")) {
            val notification = Notification.Builder(app, "uploads").setContentTitle(title).setContentText("$pkg done").build()
            service.onNotificationPosted(StatusBarNotification(pkg, pkg, 5, null, Process.myUid(), Process.myPid(), 0,
                notification, Process.myUserHandle(), 0))
        }
        Thread.sleep(300)

        val notifications = silentReport().events("notifications")
        // The styled title must arrive as plain text, and the other package's notification must be
        // absent.
        assertEquals(listOf("Upload $id" to "${app.packageName} done"), notifications.map { it["title"].asString to it["description"].asString })
    }

    @Test
    fun touchesAndLogsGoWithTheReport() {
        startSdk()
        val screen = login()
        val button = screen.findViewById<View>(com.welvetia.redmine.R.id.select_domain_type)
        // The button's position in the window, used to touch its centre.
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val x = at[0] + button.width / 2f
        val y = at[1] + button.height / 2f
        Shake.handleTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), screen)
        // Down and up at the same point 80 ms apart, so the SDK must record one tap.
        Shake.handleTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0), screen)
        Shake.log(LogLevel.WARN, "Sync failed $id")

        val report = silentReport()
        val touch = report.events("touches").single()
        // The touched view is named by its resource id name, with the property type "Id".
        assertEquals(listOf("select_domain_type", "Id", "tap"), listOf("property", "property_type", "touch_type").map { touch[it].asString })
        val log = report.getAsJsonObject("log").getAsJsonArray("custom_logs").map { it.asJsonObject }
        assertTrue(log.any { it["level"].asString == "WARN" && it["message"].asString == "Sync failed $id" })
        // Under Robolectric there is no logcat to read the console from
        assertEquals(0, report.getAsJsonObject("log").getAsJsonArray("console_logs").size())
    }

    @Test
    fun blackBoxKeepsTheScreenHistoryAndSamplesUnlessTheReportLeavesThemOut() {
        startSdk()
        // Resuming LoginActivity must produce both a screen history entry and a system event.
        login()
        // The battery and network samples are taken on their own thread
        Thread.sleep(300)

        val report = silentReport()
        assertTrue(report.events("screen_history").any { it["view_controller"].asString == "LoginActivity" && it["method"].asString == "onResume" })
        assertTrue(report.events("system_events").any { it["state"].asString == "onResume" })
        assertTrue(report.events("battery").isNotEmpty() && report.events("network").isNotEmpty())

        val bare = "bare-$email"
        // With both options off, the report must still carry a blackbox, but every array in it
        // must be empty.
        Shake.silentReport(bare, null, ShakeReportConfiguration().apply { blackBoxData = false; activityHistoryData = false })
        val box = Backend.report(bare).getAsJsonObject("blackbox")
        assertTrue(box.toString(), box.entrySet().all { it.value.asJsonArray.size() == 0 })
    }

    @Test
    fun reportsThatCannotGoOutWaitOnDiskUntilTheyCan() {
        startSdk()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Kept so that connectivity can be restored later.
        val online = connectivity.activeNetworkInfo
        val storage = ServiceLocator.getReportStorage()
        // Offline: the report screen says so, and nothing reaches the backend
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Points the SDK at a port nothing listens on, so nothing can reach the backend while
        // offline.
        ContextHolder.setApiBaseUrl("http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        val screen = login()
        Shake.show()
        // With no active network, the report screen must show the offline banner.
        val banner = started<ShakeActivity>(screen).findViewById<View>(R.id.offline_container)
        assertEquals(View.VISIBLE, banner.visibility)
        Shake.silentReport(email, null, ShakeReportConfiguration())
        // The failed report must be kept in storage on disk, waiting to go out.
        waitUntil { storage.hasPendingReports() }
        Thread.sleep(500)

        // Back online, but the backend refuses a wrong secret
        ContextHolder.setApiBaseUrl(Backend.url)
        // The backend is back but the secret is wrong, so the retry triggered below must fail and
        // leave the report stored.
        ContextHolder.setClientSecret("wrong")
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // The connectivity broadcast is what triggers the retry and hides the banner.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        Thread.sleep(1000)
        assertEquals(View.GONE, banner.visibility)
        // The refused report must not be on the backend and must still be pending.
        assertTrue(Backend.list("reports").none { it["tester_email"].asString == email })
        assertTrue(storage.hasPendingReports())

        ContextHolder.setClientSecret("redmine-android-secret")
        // With the right secret, a new broadcast must send the report and empty the storage.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        Backend.report(email)
        waitUntil { !storage.hasPendingReports() }
    }

    @Test
    fun anArchivedAppShowsReportingDisabledInItsBranding() {
        val settings = File(Backend.data, "apps/${app.packageName}.json")
        settings.parentFile.mkdirs()
        // Settings written into the backend's data before the SDK starts mark the app as archived
        // and give it its branding.
        settings.writeText("""{"archived": true, "branding": {"background_color": "#123456", "highlighted_text_color": "#FF0000", "slogan": "Bugs $id"}}""")
        try {
            startSdk()
            // Branding is fetched in the background, so this waits until the SDK holds it.
            waitUntil { ContextHolder.getLocalBranding() != null }
            val screen = login()
            Shake.show()
            val report = started<ShakeActivity>(screen)
            assertTrue(texts(report.window.decorView).contains("Bugs $id"))
            // Exactly one shown dialog must carry the reporting-disabled title.
            val dialog = ShadowDialog.getShownDialogs().map { it as AlertDialog }
                .single { texts(it.window!!.decorView).contains(app.getString(R.string.shake_sdk_reporting_disabled_title)) }
            // The negative button must close the report screen.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            idle()
            assertTrue(report.isFinishing)
        } finally {
            // Deleted even on failure, so later tests find the app not archived.
            settings.delete()
        }
    }

    @Test
    fun theGlobalConfigurationShapesTheReportScreenAndStartsRecording() {
        startSdk()
        val config = Shake.getReportConfiguration()
        config.setEnableEmailField(false)
        config.setEnableMultipleFeedbackTypes(false)
        config.setEnableInspectScreen(false)
        val screen = login()
        Shake.show()
        val report = started<ShakeActivity>(screen)
        for (view in listOf(R.id.container_email, R.id.feedback_type, R.id.inspect_bug)) {
            // Each of these three views must be hidden once its option is turned off.
            assertEquals(View.GONE, report.findViewById<View>(view).visibility)
        }

        // Turning recording on must start the consent screen from the application, with the screen
        // recording type in its extras.
        config.setAutoVideoRecording(true)
        val consent = shadowOf(app).nextStartedActivity
        assertEquals(RequestPermissionActivity::class.java.name, consent.component!!.className)
        assertEquals("PERMISSION_TYPE_SCREEN_RECORDING", consent.getStringExtra("PERMISSION_TYPE"))
    }

    @Test
    fun theIntroMessageShowsOnceWhenTheAppComesToTheFront() {
        startSdk()
        Shake.setShowIntroMessage(true)
        // The first resumed screen must show the intro toast.
        val first = Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertEquals(app.getString(R.string.shake_sdk_intro_message), ShadowToast.getTextOfLatestToast())
        first.pause().stop()
        // Pausing and stopping the first screen, then resuming a second one, must not show the
        // toast again, so the count stays 1.
        login()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    /** The host's media store: every image it names is a screenshot. */
    class MediaImages : ContentProvider() {
        override fun onCreate() = true
        /**
         * Answers any query with one row whose display name is Screenshot_ plus the URI's last
         * segment, so every image looks like a screenshot.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DISPLAY_NAME)).apply { addRow(arrayOf("Screenshot_${uri.lastPathSegment}.png")) }
        /**
         * Nothing is stored, so type, insert, delete and update do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
