// Stands in for net.gotev.uploadservice.HttpUploadRequest of android-upload-service 4.x (only 3.3,
// another API, is served here); own code, written from the callers in this project.
package net.gotev.uploadservice

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import net.gotev.uploadservice.data.UploadFile
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.data.UploadNotificationConfig
import net.gotev.uploadservice.data.UploadNotificationStatusConfig
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors

/**
 * An HTTP upload run with OkHttp on a background thread. A failed connection is tried again up to
 * the retry count; an answer outside 2xx/3xx is an error. The observer and the notification
 * follow the progress, then the success or error.
 */
abstract class HttpUploadRequest<B : HttpUploadRequest<B>>(context: Context, private val serverUrl: String) {

    private val appContext = context.applicationContext
    private var uploadId = UUID.randomUUID().toString()
    private var method = "POST"
    private var maxRetries = 3
    private val headers = mutableListOf<Pair<String, String>>()
    private var notificationConfig: ((Context, String) -> UploadNotificationConfig)? = null
    private var observer: Triple<Context, LifecycleOwner, RequestObserverDelegate>? = null

    /** The files this request sends. */
    protected val files = mutableListOf<UploadFile>()

    /** The request body for the files. */
    protected abstract fun body(): RequestBody

    @Suppress("UNCHECKED_CAST")
    private fun self() = this as B

    fun setNotificationConfig(config: (context: Context, uploadId: String) -> UploadNotificationConfig) =
        self().also { notificationConfig = config }

    fun setUploadID(uploadID: String) = self().also { uploadId = uploadID }

    fun setMethod(method: String) = self().also { this.method = method }

    fun setMaxRetries(maxRetries: Int) = self().also { this.maxRetries = maxRetries }

    fun addHeader(name: String, value: String) = self().also { headers += name to value }

    /** The delegate hears of this upload while the lifecycle owner is not destroyed. */
    fun subscribe(context: Context, lifecycleOwner: LifecycleOwner, delegate: RequestObserverDelegate) {
        observer = Triple(context, lifecycleOwner, delegate)
    }

    /** Starts the upload in the background and returns its id. */
    fun startUpload(): String {
        val config = notificationConfig?.invoke(appContext, uploadId)
        uploads.execute { upload(config) }
        return uploadId
    }

    private fun upload(config: UploadNotificationConfig?) {
        var attempt = 0
        var lastPercent = -1
        while (true) {
            var info = UploadInfo(uploadId, 0, 0, files.toList())
            try {
                val body = ProgressBody(body()) { sent, total ->
                    info = UploadInfo(uploadId, sent, total, files.toList())
                    if (info.progressPercent != lastPercent) {
                        lastPercent = info.progressPercent
                        val current = info
                        notify(config, config?.progress, current.progressPercent)
                        tell { onProgress(it, current) }
                    }
                }
                val request = Request.Builder().url(serverUrl).method(method, body)
                headers.forEach { request.addHeader(it.first, it.second) }
                val response = client.newCall(request.build()).execute().use { ServerResponse(it.code, it.body?.bytes() ?: ByteArray(0)) }
                val done = info
                if (response.isSuccessful) {
                    notify(config, config?.success, null)
                    finish(done) { onSuccess(it, done, response) }
                } else {
                    val error = IOException("Upload answered HTTP ${response.code}: ${String(response.body)}")
                    if (UploadServiceConfig.isDebug) Log.e(TAG, "Upload $uploadId failed", error)
                    notify(config, config?.error, null)
                    finish(done) { onError(it, done, error) }
                }
                return
            } catch (e: IOException) {
                if (UploadServiceConfig.isDebug) Log.e(TAG, "Upload $uploadId attempt ${attempt + 1} failed", e)
                if (attempt++ >= maxRetries) {
                    val failed = info
                    notify(config, config?.error, null)
                    finish(failed) { onError(it, failed, e) }
                    return
                }
            }
        }
    }

    /** Tells the observer on the main thread, if it still observes. */
    private fun tell(event: RequestObserverDelegate.(Context) -> Unit) {
        main.post {
            val (context, owner, delegate) = observer ?: return@post
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) delegate.event(context)
        }
    }

    /** Tells the outcome and the end, or only that it ended while nobody observed. */
    private fun finish(info: UploadInfo, outcome: RequestObserverDelegate.(Context) -> Unit) {
        main.post {
            val (context, owner, delegate) = observer ?: return@post
            if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
                delegate.outcome(context)
                delegate.onCompleted(context, info)
            } else {
                delegate.onCompletedWhileNotObserving()
            }
        }
    }

    /** Shows the upload's notification in the given state; a percentage makes it an ongoing progress one. */
    private fun notify(config: UploadNotificationConfig?, status: UploadNotificationStatusConfig?, percent: Int?) {
        if (config == null || status == null) return
        val builder = NotificationCompat.Builder(appContext, config.notificationChannelId)
            .setSmallIcon(status.iconResourceID)
            .setColor(status.iconColorResourceID)
            .setContentTitle(status.title)
            .setContentText(status.message)
            .setContentIntent(status.clickIntent)
            .setAutoCancel(status.autoClear)
            .setOngoing(percent != null)
            .setSilent(percent != null || !config.isRingToneEnabled)
        if (percent != null) builder.setProgress(100, percent, false)
        status.actions.forEach { builder.addAction(it) }
        NotificationManagerCompat.from(appContext).notify(uploadId.hashCode(), builder.build())
    }

    /** Passes the body through, reporting the bytes written so far and the total. */
    private class ProgressBody(private val body: RequestBody, private val onProgress: (Long, Long) -> Unit) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength() = body.contentLength()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            var written = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    onProgress(written, total)
                }
            }.buffer()
            body.writeTo(counting)
            counting.flush()
        }
    }

    private companion object {
        const val TAG = "UploadService"
        val client = OkHttpClient()
        val uploads = Executors.newCachedThreadPool()
        val main = Handler(Looper.getMainLooper())
    }
}
