// Stands in for net.gotev.uploadservice.data.UploadNotificationConfig and
// UploadNotificationStatusConfig of android-upload-service 4.x (only 3.3, another API, is served
// here); own code, written from the callers in this project.
package net.gotev.uploadservice.data

import android.app.PendingIntent
import androidx.core.app.NotificationCompat

/** The notification of an upload, one look per state; the uploads here are never cancelled. */
class UploadNotificationConfig(
    val notificationChannelId: String,
    val isRingToneEnabled: Boolean,
    val progress: UploadNotificationStatusConfig,
    val success: UploadNotificationStatusConfig,
    val error: UploadNotificationStatusConfig,
    val cancelled: UploadNotificationStatusConfig,
)

/**
 * How the notification looks in one state; iconColorResourceID is the colour value itself.
 * autoClear removes the notification when it is tapped; the actions here carry no
 * clearing of their own, so clearOnAction is only kept.
 */
class UploadNotificationStatusConfig(
    val title: String,
    val message: String,
    val iconResourceID: Int,
    val iconColorResourceID: Int,
    val actions: ArrayList<NotificationCompat.Action>,
    val clickIntent: PendingIntent?,
    val autoClear: Boolean,
    val clearOnAction: Boolean,
)
