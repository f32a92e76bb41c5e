/*
 * Drives the SDK's report screens through Robolectric against the local backend, and checks both
 * what the screens show and what the backend stores. Each test starts the SDK with startSdk, opens
 * the report over LoginActivity through openReport, works its views with type and tap, and reads
 * the stored report back by its unique tester email. The recording tests add ShadowCapture and
 * ShadowProjection so that a consent yields a projection. They then fill each clip the recorder
 * names with writeClip and count the frames of the merged video. After each test resetSdk drops
 * the SDK's static state.
 */
package com.syvinor.shake

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.IMediaProjection
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.syvinor.shake.internal.ServiceLocator
import com.syvinor.shake.internal.data.FeedbackType
import com.syvinor.shake.internal.service.ScreenRecordingService
import com.syvinor.shake.internal.view.InkView
import com.syvinor.shake.internal.view.dialog.DialogListItem
import com.syvinor.shake.presentation.InspectFragment
import com.syvinor.shake.presentation.RequestPermissionActivity
import com.syvinor.shake.presentation.ShakeActivity
import com.syvinor.shake.presentation.WrapUpFragment
import com.syvinor.shake.report.ShakeFile
import com.syvinor.shake.report.ShakeReportData
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.mp4parser.muxer.AbstractTrack
import org.mp4parser.muxer.Movie
import org.mp4parser.muxer.SampleImpl
import org.mp4parser.muxer.TrackMetaData
import org.mp4parser.muxer.builder.DefaultMp4Builder
import org.mp4parser.muxer.container.mp4.MovieCreator
import org.mp4parser.boxes.sampleentry.SampleEntry
import org.mp4parser.boxes.sampleentry.VisualSampleEntry
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.UUID

/** The SDK's screens: write-up, marking, inspect, the permission request and the screen recording. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowProcessMemory::class, ShadowFrameworkBack::class])
class ShakeScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Eight characters of a random UUID. The backend keeps its data for the whole run, so emails,
     * texts and file names carry this id to pick out this test's own report among those of earlier
     * tests.
     */
    private val id = UUID.randomUUID().toString().take(8)
    private val email = "tester-$id@example.com"

    /**
     * Runs every task queued on the paused main looper. Clicks and SDK callbacks post work there,
     * so any assertion made right after them needs this call first.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Later tests start with the SDK as a new process has it. */
    @After
    fun dropSdk() = resetSdk()

    /** The report screen as Shake.show opens it over the app's launcher screen. */
    private fun openReport(data: ShakeReportData? = null): Activity {
        // The launcher screen is built and resumed first, so Shake.show has an activity to start
        // the report from; started then reads the intent that screen fired and sets up the report
        // activity from it.
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        if (data == null) Shake.show() else Shake.show(data)
        return started<ShakeActivity>(screen)
    }

    /**
     * True when any dialog still on screen has a text view containing text. Dismissed dialogs stay
     * in the shown list, hence the isShowing check.
     */
    private fun dialogShowing(text: String) = ShadowDialog.getShownDialogs()
        .any { it.isShowing && texts(it.window!!.decorView).any { shown -> shown.contains(text) } }

    /**
     * Sets the text directly without key events, which is enough for the report to read the field.
     */
    private fun Activity.type(view: Int, text: String) = findViewById<EditText>(view).setText(text)

    /**
     * Clicks, then idles the looper so the click's posted work has run before the caller asserts
     * anything.
     */
    private fun Activity.tap(view: Int) {
        findViewById<View>(view).performClick()
        idle()
    }

    @Test
    fun aReportWrittenUpAndMarkedIsSubmittedToTheBackend() {
        startSdk()
        // A file the report data names as attached; the backend must later list it under this
        // name.
        val file = File(app.filesDir, "log-$id.txt").apply { writeText("log $id") }
        val report = openReport(object : ShakeReportData() {
            override fun attachedFiles() = listOf(ShakeFile(file))
        })
        report.type(R.id.bug_description, "Crash on rotation $id")
        report.type(R.id.your_email, email)
        report.tap(R.id.feedback_type)
        // The feedback type dialog must hold exactly one ListView; single fails the test
        // otherwise.
        val types = listViews(ShadowDialog.getLatestDialog().window!!.decorView).single()
        // Picks the row by its item value rather than its position, so the order of the types in
        // the dialog does not matter.
        val suggestion = (0 until types.count).single { (types.getItemAtPosition(it) as DialogListItem).value == FeedbackType.SUGGESTION }
        // Clicks the row directly with a null view; the row's position doubles as its id.
        types.performItemClick(null, suggestion, suggestion.toLong())
        idle()

        // The screenshot opens for marking; a line is drawn over it
        report.findViewById<ViewGroup>(R.id.attachments_container).getChildAt(0).performClick()
        // Lets the marking screen open before the ink view is looked up.
        idle()
        // The screenshot file being marked is the one the activity history recorded for this
        // report.
        val screenshot = ServiceLocator.getActivityHistory().screenshotPath
        val ink = report.findViewById<InkView>(R.id.ink_view)
        val start = SystemClock.uptimeMillis()
        // One stroke: down at (20,20), then through (80,80) at 40 ms, then up at (140,140) at 80
        // ms. All three events share the start time as their down time, so the ink view sees one
        // gesture and must record one drawing.
        for ((time, action, at) in listOf(Triple(0L, MotionEvent.ACTION_DOWN, 20f), Triple(40L, MotionEvent.ACTION_MOVE, 80f), Triple(80L, MotionEvent.ACTION_UP, 140f))) {
            ink.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, at, at, 0))
        }
        assertEquals(1, ink.drawings.size)
        report.tap(R.id.next_button)
        // Next must leave marking for the write-up fragment without finishing the activity.
        assertFalse(report.isFinishing)
        assertTrue(report.fragmentManager.findFragmentByTag(WrapUpFragment::class.java.simpleName).isVisible)
        // The marked image is read from the screenshot path and the unmarked one from the
        // .original file beside it; differing bytes show that the stroke reached the file.
        val original = File(screenshot + ".original").readBytes()
        val marked = File(screenshot).readBytes()
        assertFalse(original.contentEquals(marked))

        report.tap(R.id.submit_button)
        assertTrue(report.isFinishing)
        // Waits until a report with this email appears on the backend.
        val sent = Backend.report(email)
        assertEquals("Crash on rotation $id", sent["description"].asString)
        assertEquals("suggestion", sent["feedback_type"].asString)
        // The uploaded screenshot must be the marked bytes, not the original ones.
        assertTrue(marked.contentEquals(Backend.get(sent["screenshot_url"].asString)))
        assertEquals(listOf(file.name), sent.getAsJsonArray("files").map { it.asJsonObject["name"].asString })
    }

    @Test
    fun aFilePickedOnTheDeviceGoesWithTheReport() {
        startSdk()
        val picked = File(app.cacheDir, "trace-$id.txt").apply { writeText("trace $id") }
        val report = openReport()
        report.type(R.id.bug_description, "With a file $id")
        report.type(R.id.your_email, email)
        report.tap(R.id.add_attachment_button)
        // The add button must start a picker for a result. The test answers it with a file URI in
        // place of a chosen document.
        val picker = shadowOf(report).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val attachments = report.findViewById<ViewGroup>(R.id.attachments_container)
        // The picked file is handled in the background, so this waits for the container to gain a
        // second entry rather than idling once.
        waitUntil { attachments.childCount == 2 }

        report.tap(R.id.submit_button)
        // Only the picked file is attached, hence single.
        val file = Backend.report(email).getAsJsonArray("files").single().asJsonObject
        assertEquals(picked.name, file["name"].asString)
        assertEquals("trace $id", String(Backend.get(file["url"].asString)))
    }

    @Test
    fun aFileFoundTooLargeOnceCopiedIsRefusedWithItsSize() {
        startSdk()
        // 5 MB plus 1 KB of zeros makes 5,243,904 bytes, and 5,243,904 / 1024 = 5121, the size the
        // refusal dialog must name.
        val picked = File(app.cacheDir, "dump-$id.bin").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 1024)) }
        val report = openReport()
        report.tap(R.id.add_attachment_button)
        val picker = shadowOf(report).nextStartedActivityForResult
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The refusal comes only after the copy, so the dialog is waited for.
        waitUntil { dialogShowing("This one is 5121 KB.") }
    }

    @Test
    fun aReportLeftUnsentIsKeptAsADraft() {
        startSdk()
        val first = openReport()
        first.type(R.id.bug_description, "Draft $id")
        first.type(R.id.your_email, email)
        // Back leaves the report unsent and must finish the screen.
        first.tap(R.id.back_button)
        assertTrue(first.isFinishing)

        // Moves the main looper more than a second ahead before the report is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val again = openReport()
        // The reopened report must show the description and email left in the first one.
        assertEquals("Draft $id", again.findViewById<EditText>(R.id.bug_description).text.toString())
        assertEquals(email, again.findViewById<EditText>(R.id.your_email).text.toString())
    }

    @Test
    fun anInvalidEmailKeepsTheReportUntilItIsMended() {
        startSdk()
        val report = openReport()
        report.type(R.id.bug_description, "Invalid email $id")
        report.type(R.id.your_email, "tester-$id")
        // An address without a domain makes submit show the invalid-email dialog and keep the
        // report open.
        report.tap(R.id.submit_button)
        assertTrue(dialogShowing(app.getString(R.string.shake_sdk_wrap_up_invalid_email_dialog_title)))
        assertFalse(report.isFinishing)

        report.type(R.id.your_email, email)
        // The submit button takes one tap a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // The second tap, after the wait above, must submit the mended report and finish the
        // screen.
        report.tap(R.id.submit_button)
        assertTrue(report.isFinishing)
        assertEquals("Invalid email $id", Backend.report(email)["description"].asString)
    }

    @Test
    fun inspectShowsTheCollectedDeviceData() {
        startSdk()
        // Set before the report opens, so inspect must list it as "key: value".
        Shake.setMetadata("user", "dev-$id")
        val report = openReport()
        report.tap(R.id.inspect_bug)
        val inspect = report.fragmentManager.findFragmentByTag(InspectFragment::class.java.simpleName).view!!
        val shown = { view: Int -> inspect.findViewById<TextView>(view).text.toString() }
        assertTrue(shown(R.id.os_placeholder).contains("Android"))
        // The assertion message is the shown text; the pattern accepts either multiplication sign
        // between width and height.
        assertTrue(shown(R.id.resolution_placeholder), shown(R.id.resolution_placeholder).matches(Regex("\\d+ [×✕] \\d+")))
        assertEquals("user: dev-$id", shown(R.id.metadata))
        assertTrue(shown(R.id.granted_permissions_description).matches(Regex("\\d+ of \\d+ requested permissions granted")))
        // The current view is the app screen below the report, not the report itself.
        assertEquals("LoginActivity", shown(R.id.current_view_placeholder))

        // Back inside inspect must return to the write-up fragment and leave the activity open.
        inspect.findViewById<View>(R.id.back_button).performClick()
        idle()
        assertFalse(report.isFinishing)
        assertTrue(report.fragmentManager.findFragmentByTag(WrapUpFragment::class.java.simpleName).isVisible)
    }

    @Test
    fun thePermissionScreenAsksAndClosesOnTheAnswer() {
        startSdk()
        val permission = Manifest.permission.READ_MEDIA_IMAGES
        // The activity gets the intent permissionIntent builds for one permission and requests
        // that permission during setup.
        val asking = Robolectric.buildActivity(RequestPermissionActivity::class.java,
            RequestPermissionActivity.permissionIntent(app, permission)).setup().get()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(listOf(permission), request.requestedPermissions.toList())
        // Granted in the shadow before the answer arrives, so the second launch below finds the
        // permission already held.
        shadowOf(app).grantPermissions(permission)
        // Delivers the answer as the system would, using the request code the activity used.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(asking.isFinishing)
        // The answer is recorded as an event, so the backend is polled until it lands.
        waitUntil { Backend.events().any { it["event"].asString == "PERMISSION_REQUESTED_ANSWERED" && it["detail"].asString == permission } }

        // Granted already: nothing to ask
        val again = Robolectric.buildActivity(RequestPermissionActivity::class.java,
            RequestPermissionActivity.permissionIntent(app, permission)).setup().get()
        // With the permission held, setup alone must finish the activity.
        assertTrue(again.isFinishing)
    }

    /** Auto recording on, the capture consent given: the recording service as the system starts it. */
    private fun startRecording(): ServiceController<ScreenRecordingService> {
        // Turning auto recording on makes the SDK start RequestPermissionActivity from the
        // application, which started reads when no source activity is given.
        Shake.getReportConfiguration().setAutoVideoRecording(true)
        val consent = started<RequestPermissionActivity>()
        // Moves the main looper 2.3 s ahead, so any work the consent screen posts with a delay has
        // run before the screen gets its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300))
        // Answers the consent screen's request with RESULT_OK. ShadowCapture turns any such result
        // into a projection.
        shadowOf(consent).receiveResult(shadowOf(consent).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertTrue(consent.isFinishing)
        // Builds the service from the intent left on the application and runs onStartCommand with
        // flags 0 and start id 1, as the system would.
        val recording = Robolectric.buildService(ScreenRecordingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idle()
        return recording
    }

    /**
     * Reads the service's private mediaRecorder field on every call, so after a clip ends it gives
     * the recorder now in use.
     */
    private fun ServiceController<ScreenRecordingService>.recorder() = ReflectionHelpers.getField<MediaRecorder>(get(), "mediaRecorder")

    /** The host's encoder fills the running clip, which then reaches its length. */
    private fun ServiceController<ScreenRecordingService>.recordClip() {
        // Held from before the clip ends, to compare its output path with the one in use
        // afterwards.
        val recorder = recorder()
        writeClip(shadowOf(recorder).outputPath, 30)
        // Fires the max-duration info as the encoder would; the service must then move on to a new
        // output path.
        shadowOf(recorder).infoListener.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0)
        assertNotEquals(shadowOf(recorder).outputPath, shadowOf(recorder()).outputPath)
    }

    /** Opening a report ends the recording; the system then destroys the service. */
    private fun ServiceController<ScreenRecordingService>.endByReport(): Activity {
        // Lists the recording service as running, so the SDK finds it to stop when the report
        // opens.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, ScreenRecordingService::class.java)
        }))
        val report = openReport()
        assertEquals(ScreenRecordingService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Robolectric does not destroy a stopped service by itself, so the test calls destroy and
        // then runs the work that posts.
        destroy()
        idle()
        return report
    }

    /**
     * Counts the samples of the single track in the SDK's merged video; writeClip writes one
     * sample per frame.
     */
    private fun recordedFrames() = MovieCreator.build(ServiceLocator.getShakeService().videoPath).tracks.single().samples.size

    @Test
    @Config(shadows = [ShadowProcessMemory::class, ShadowFrameworkBack::class, ShadowCapture::class, ShadowProjection::class])
    fun theScreenIsRecordedInClipsMergedIntoTheReportsVideo() {
        startSdk()
        val recording = startRecording()
        recording.recordClip()
        // The second clip is filled too, but it never reaches its length; ending by report must
        // still keep it.
        writeClip(shadowOf(recording.recorder()).outputPath, 30)
        val report = recording.endByReport()

        // Each clip holds 30 frames, so a count above 30 shows that frames beyond the first clip
        // were kept.
        assertTrue("${recordedFrames()} frames", recordedFrames() > 30)
        assertEquals(2, report.findViewById<ViewGroup>(R.id.attachments_container).childCount)
    }

    @Test
    @Config(shadows = [ShadowProcessMemory::class, ShadowFrameworkBack::class, ShadowCapture::class, ShadowProjection::class])
    fun aClipCutOffBeforeItHoldsVideoDoesNotLoseTheRecording() {
        startSdk()
        val recording = startRecording()
        recording.recordClip()
        // The report opens before the next clip holds any video
        recording.endByReport()

        // Only the first clip holds video and the second file is left unwritten; the merged video
        // must still hold frames, at most the first clip's 30.
        assertTrue("${recordedFrames()} frames", recordedFrames() in 1..30)
    }

    /** A clip as the host's encoder writes it: [frames] video frames of 1/30 s, every tenth one a key frame. */
    private fun writeClip(path: String, frames: Int) {
        // One 320 by 480 avc1 entry is shared by every sample; the muxer builds the file without
        // real encoded data.
        val entry = VisualSampleEntry("avc1").apply { width = 320; height = 480 }
        val track = object : AbstractTrack("clip") {
            override fun getSampleEntries(): List<SampleEntry> = listOf(entry)
            // With the timescale of 30000, each duration of 1000 is 1/30 s, so 30 frames make one
            // second.
            override fun getSampleDurations() = LongArray(frames) { 1000 }
            override fun getTrackMetaData() = TrackMetaData().apply { timescale = 30000; width = 320.0; height = 480.0 }
            override fun getHandler() = "vide"
            // Each sample is 64 bytes of its own index, so no two of the first 256 samples are
            // alike.
            override fun getSamples() = List(frames) { SampleImpl(ByteBuffer.wrap(ByteArray(64) { _ -> it.toByte() }), entry) }
            // Sync sample numbers are 1-based: 30 frames give (30 + 9) / 10 = 3 key frames, at
            // samples 1, 11 and 21.
            override fun getSyncSamples() = LongArray((frames + 9) / 10) { it * 10L + 1 }
            override fun close() {}
        }
        // Writes the MP4 to the path the recorder was given as its output.
        FileOutputStream(path).channel.use { DefaultMp4Builder().build(Movie().apply { addTrack(track) }).writeContainer(it) }
    }

    /**
     * Collects every ListView under view, depth first. A ListView's own children are not searched.
     */
    private fun listViews(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { listViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The host's screen capture: a granted consent gives a projection. */
@Implements(MediaProjectionManager::class)
class ShadowCapture {
    /**
     * Builds a real MediaProjection through its hidden constructor with a null binder and a null
     * display manager. The result code and data are ignored, so any consent result gives a
     * projection.
     */
    @Implementation
    protected fun getMediaProjection(resultCode: Int, data: Intent): MediaProjection =
        ReflectionHelpers.callConstructor(MediaProjection::class.java, from(Context::class.java, RuntimeEnvironment.getApplication()),
            from(IMediaProjection::class.java, null), from(DisplayManager::class.java, null))
}

/** The projection's virtual display, which feeds the recorder's surface, is the host's part. */
@Implements(MediaProjection::class)
class ShadowProjection {
    /**
     * The empty body keeps the null arguments away from the framework's constructor code.
     */
    @Implementation
    protected fun __constructor__(context: Context, impl: IMediaProjection?, displayManager: DisplayManager?) {
    }

    /**
     * No virtual display is made, so nothing feeds the recorder's surface; writeClip supplies the
     * frames instead.
     */
    @Implementation
    protected fun createVirtualDisplay(name: String, width: Int, height: Int, dpi: Int, flags: Int, surface: Surface?,
                                       callback: VirtualDisplay.Callback?, handler: Handler?): VirtualDisplay? = null

    /**
     * Stopping does nothing, as there is no session behind the projection to end.
     */
    @Implementation
    protected fun stop() {
    }
}
