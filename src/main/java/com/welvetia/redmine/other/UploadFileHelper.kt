/*
 * Uploads a list of local files to a Redmine uploads endpoint and reports the tokens the server
 * returns for them. A Builder collects the context, lifecycle owner, url, listener and paths, and
 * start builds the helper and launches one binary upload per path, with this helper observing each
 * request. Callbacks and failed request creation record each path in tokenMap with a token or
 * null. Once every path has an entry, the listener gets either the non-blank tokens or an error
 * message. The listener sees onUiProgress(true) at start and onUiProgress(false) only with that
 * final report.
 */
package com.welvetia.redmine.other

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.AuthInterceptor
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.dto.file.UploadFile
import com.welvetia.redmine.other.extensions.baseUrl
import com.welvetia.redmine.view.activity.MainActivity
import com.google.gson.Gson
import java.util.UUID
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.data.UploadNotificationConfig
import net.gotev.uploadservice.data.UploadNotificationStatusConfig
import net.gotev.uploadservice.network.ServerResponse
import net.gotev.uploadservice.observer.request.RequestObserverDelegate
import net.gotev.uploadservice.protocols.binary.BinaryUploadRequest

/**
 * Helper class for upload files to redmine server.
 */
class UploadFileHelper constructor(builder: Builder) : RequestObserverDelegate {

    private val TAG = "UploadFileHelper"

    /**
     * Support class for building of UploadFileHelper.
     */
    open class Builder(val context: Context, val lifecycle: LifecycleOwner) {
        /**
         * The default target is the baseUrl() result with uploads.json appended, and callers can
         * replace it before build.
         */
        var url = "${baseUrl()}uploads.json"
        var listener: ResultListener? = null
        var filePaths: List<String> = arrayListOf()
        var params: Map<String, String> = hashMapOf()

        /**
         * build copies the builder's values, so changes made to the builder afterwards do not
         * reach the helper.
         */
        fun build() = UploadFileHelper(this)
        fun start() = build().start()
    }

    private val url: String
    private val context: Context
    private val listener: ResultListener?
    private val filePaths: List<String>
    private val apiKey: String
    /**
     * Holds one entry per processed path, null when the file produced no token. Its size,
     * including null entries, is what checkLastFileUploaded compares against the number of paths.
     */
    private var tokenMap: MutableMap<String, String?> = HashMap()
    private val lifecycleObserver: LifecycleOwner

    init {
        this.context = builder.context
        this.listener = builder.listener
        this.lifecycleObserver = builder.lifecycle
        this.url = builder.url
        this.apiKey = App.preference.apiKey.orEmpty()
        this.filePaths = builder.filePaths
    }

    fun start() {
        upload(filePaths)
    }

    /**
     * Resets tokenMap so results from an earlier run on this instance are not counted, then starts
     * every upload without waiting; results arrive later through the observer callbacks, in any
     * order.
     */
    private fun upload(files: List<String>) {
        listener?.onUiProgress(true)
        tokenMap = HashMap()
        files.forEach {
            createRequest(it)
        }
    }

    private fun createRequest(path: String) {
        try {
            // Each request gets a fresh random upload ID, sends the raw file as an octet-stream
            // body, and is retried up to 5 times by the library before it reports an error.
            BinaryUploadRequest(this.context, this.url)
                .setNotificationConfig { _, _ -> notificationConfig(this.context) }
                .setUploadID(UUID.randomUUID().toString())
                .addHeader("Content-Type", "application/octet-stream")
                .setMaxRetries(5)
                .setFileToUpload(path).apply {
                    // Authentication headers come from a new AuthInterceptor for each request and
                    // are copied onto it one by one.
                    val auth = AuthInterceptor(RedmineAuthStore()).headers()
                    auth.forEach {
                        this.addHeader(it.key, it.value)
                    }
                }
                .apply {
                    // Subscribing with the lifecycle owner routes this request's callbacks to this
                    // helper while that owner is alive.
                    subscribe(context, lifecycleObserver, this@UploadFileHelper)
                }
                .startUpload()
        } catch (exc: Exception) {
            // A file whose request cannot be created counts as processed with no token
            Log.e(TAG, "Error ${exc.message}")
            tokenMap[path] = null
            checkLastFileUploaded()
        }
    }

    /**
     * Runs after a success or error callback has recorded the file, so the finish check happens
     * here. Every completion re-checks, but only the one that brings tokenMap up to the path count
     * reports.
     */
    override fun onCompleted(context: Context, uploadInfo: UploadInfo) {
        Log.i(TAG, "Completed ")
        checkLastFileUploaded()
    }

    /**
     * Only logs, so an upload that finishes here adds no entry to tokenMap and triggers no report.
     */
    override fun onCompletedWhileNotObserving() {
        Log.i(TAG, "Completed while not observing")
    }

    override fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable) {
        Log.e(TAG, "Error ${exception.message}")
        // A failed upload counts as processed with no token, and the report waits for onCompleted.
        addProcessedFile(uploadInfo, null)
    }

    override fun onProgress(context: Context, uploadInfo: UploadInfo) {
        Log.i(TAG, "Progress ${uploadInfo.progressPercent}")
    }

    override fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse) {
        Log.i(TAG, "Success ${uploadInfo.progressPercent}")
        var token: String? = null
        // A non-successful HTTP status records null for the file, and so does a parsed body that
        // has no attachment token.
        if (serverResponse.isSuccessful) {
            val body = String(serverResponse.body, Charsets.UTF_8)
            val uploadFile: UploadFile? = Gson().fromJson(body, UploadFile::class.java)
            token = uploadFile?.attachment?.token
            addProcessedFile(uploadInfo, token)
            Log.i(TAG, "Token $token")
            return
        }
        addProcessedFile(uploadInfo, null)
    }

    private fun addProcessedFile(uploadInfo: UploadInfo, token: String?) {
        // The key is the path of the request's file, the same string createRequest passed to
        // setFileToUpload, so entries from callbacks and from the catch block share one key space.
        val file = uploadInfo.files.first().path
        tokenMap[file] = token
    }

    // Reports the result once every file has been processed
    private fun checkLastFileUploaded() {
        if (tokenMap.size == filePaths.size) {
            listener?.onUiProgress(false)
            // Keeps only entries with a non-blank token. For example, with three paths where one
            // upload failed, tokenMap has three entries and the listener receives two
            // path-to-token pairs, with no error reported for the third.
            val uploaded = tokenMap.mapNotNull {
                if (!it.value.isNullOrBlank()) {
                    it.key to it.value as String
                } else {
                    null
                }
            }.toMap()
            if (uploaded.isNotEmpty()) {
                listener?.onUploaded(uploaded)
                Log.i(TAG, "Uploaded files: ${uploaded.size}")
            } else {
                // Reached only when no file produced a usable token.
                listener?.onError("Error upload files!")
                Log.e(TAG, "Error upload files!")
            }
        }
    }

    /**
     * All calls go through a nullable listener, so with none set the results are dropped silently.
     */
    interface ResultListener {
        fun onUploaded(tokens: Map<String, String>)
        fun onUiProgress(isUploading: Boolean)
        fun onError(message: String)
    }

    companion object {
        @JvmStatic
        fun notificationConfig(context: Context): UploadNotificationConfig {
            val intent = Intent(context, MainActivity::class.java)
            // Request code 1 with FLAG_UPDATE_CURRENT makes every upload share one PendingIntent
            // that opens MainActivity. FLAG_IMMUTABLE is required for such intents on newer
            // Android versions.
            val pendingIntent = PendingIntent.getActivity(
                context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            // The four states share the title, icon and click target and differ in message and
            // color. Success and error notifications also clear when their action is taken, while
            // progress and cancelled do not.
            return UploadNotificationConfig(
                notificationChannelId = "redminer.channel.upload",
                isRingToneEnabled = false,
                progress = UploadNotificationStatusConfig(
                    title = context.getString(R.string.app_name),
                    message = context.getString(R.string.file_upload),
                    iconResourceID = R.drawable.ic_file_upload,
                    iconColorResourceID = Color.BLUE,
                    actions = arrayListOf(),
                    clickIntent = pendingIntent,
                    autoClear = true,
                    clearOnAction = false
                ),
                success = UploadNotificationStatusConfig(
                    title = context.getString(R.string.app_name),
                    message = context.getString(R.string.upload_success),
                    iconResourceID = R.drawable.ic_file_upload,
                    iconColorResourceID = Color.GREEN,
                    actions = arrayListOf(),
                    clickIntent = pendingIntent,
                    autoClear = true,
                    clearOnAction = true
                ),
                error = UploadNotificationStatusConfig(
                    title = context.getString(R.string.app_name),
                    message = context.getString(R.string.upload_error),
                    iconResourceID = R.drawable.ic_file_upload,
                    iconColorResourceID = Color.RED,
                    actions = arrayListOf(),
                    clickIntent = pendingIntent,
                    autoClear = true,
                    clearOnAction = true
                ),
                cancelled = UploadNotificationStatusConfig(
                    title = context.getString(R.string.app_name),
                    message = context.getString(R.string.upload_cancelled),
                    iconResourceID = R.drawable.ic_file_upload,
                    iconColorResourceID = Color.YELLOW,
                    actions = arrayListOf(),
                    clickIntent = pendingIntent,
                    autoClear = true,
                    clearOnAction = false
                )
            )
        }
    }
}
