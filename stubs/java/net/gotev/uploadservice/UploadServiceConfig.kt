// Stands in for net.gotev.uploadservice.UploadServiceConfig of android-upload-service 4.x (only
// 3.3, another API, is served here); own code, written from the callers in this project.
package net.gotev.uploadservice

import android.app.Application

/**
 * Set up once by the application. The notification channel is the application's to create; each
 * upload's notification config names it.
 */
object UploadServiceConfig {

    /** Whether failed upload attempts are logged. */
    var isDebug = false
        private set

    @JvmStatic
    fun initialize(context: Application, defaultNotificationChannel: String, debug: Boolean) {
        isDebug = debug
    }
}
