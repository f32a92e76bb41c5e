/*
 * Posts push notifications on a single channel. showNotificationMessage first makes sure the
 * channel exists, then wraps the notification's intent in a PendingIntent, shows its message lines
 * in inbox style and posts it under its own id. Above API 23 it also posts a group summary for the
 * notification's group. The channel id string appears in three places and must stay identical;
 * otherwise notifications are posted to a channel that was never created, and on API 26 and above
 * they are not shown.
 */
package com.welvetia.redmine.background.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.welvetia.redmine.BuildConfig;
import com.welvetia.redmine.R;

public class RemoteNotificationUtils {

    private static final long[] VIBRATION_PATTERN = {100L, 200L, 300L};

    private Context mContext;


    public RemoteNotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Show notification with text only
     */
    public void showNotificationMessage(RemoteNotification remoteNotification) {
        // Must run before notify on API 26 and above, and is safe to repeat on every message.
        createNotificationChannel();
        // The intent to call App if user taped on the notification.
        int id = (int) System.currentTimeMillis() / 1000;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code and an equal intent, and a mutability flag such as FLAG_IMMUTABLE is
        // required from API 31.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext, id,
                        remoteNotification.getIntent(),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Create a InboxStyle instance to present multiple lines message.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Each message line becomes one row of the expanded inbox view.
        for (String s : remoteNotification.getMessageLines()) {
            inboxStyle.addLine(s);

        }

        // setOnlyAlertOnce keeps a repost under the same notification id from alerting again, and
        // the group ties this notification to the summary posted afterwards.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "redminer.channel.push")
                .setAutoCancel(true)
                .setStyle(inboxStyle)
                .setColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setSmallIcon(R.drawable.ic_notify_timer)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(remoteNotification.getTitle())
                .setContentText(remoteNotification.getContentText())
                .setGroup(remoteNotification.getGroup())
                .setContentIntent(resultPendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOnlyAlertOnce(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With GROUP_ALERT_SUMMARY, grouped children stay silent and only the summary alerts.
            builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);
        }
        Notification notesNotification = builder.build();

        // Showing Notification Message
        getNotificationManagerService().notify(remoteNotification.getNotificationId(), notesNotification);
        // Summaries are posted only above M, that is from API 24.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            updateNotificationSummary(remoteNotification);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateNotificationSummary(RemoteNotification remoteNotification) {
        NotificationManager mNotificationManager = getNotificationManagerService();
        // Posting under the same summary id each time replaces the previous summary instead of
        // adding another one; its text comes from getSummeryGroupText.
        Notification summeryNot = new NotificationCompat.Builder(mContext, "redminer.channel.push")
                .setSmallIcon(R.drawable.ic_notify_timer)
                .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(remoteNotification.getSummeryGroupText()))
                .setColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                .setGroup(remoteNotification.getGroup())
                .setAutoCancel(true)
                .setGroupSummary(true)
                .build();
        mNotificationManager.notify(remoteNotification.getSummeryGroupId(), summeryNot);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private int getNumberOfNotifications(@Nullable String group, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = getNotificationManagerService().getActiveNotifications();
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (activeNotification.getId() == id) {
                    if (group != null && group.equals(activeNotification.getNotification().getGroup())) {
                        return activeNotifications.length - 1;
                    }
                }
            }
            return activeNotifications.length;
        } else {
            return -1;
        }
    }

    private NotificationManager getNotificationManagerService() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "redminer.channel.push";
            // Creating a channel whose id already exists only updates its name, so changing the
            // importance, lights or badge settings here does not reach devices that already have
            // the channel.
            NotificationChannel channel = new NotificationChannel(channelId, BuildConfig.NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManagerService().createNotificationChannel(channel);
        }
    }

    /**
     * Plays the app's notification sound
     */
    private void playSoundMessage() {
        Ringtone r = RingtoneManager.getRingtone(mContext, getUriSound());
        if (!r.isPlaying()) {
            r.play();
        }
    }

    private Uri getUriSound() {
        return Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.tu_dum);
    }

}
