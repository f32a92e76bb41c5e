package com.welvetia.redmine.background.timer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.domain.vo.RefreshTimerEvent
import com.welvetia.redmine.view.activity.TimerDetailActivity
import org.greenrobot.eventbus.EventBus

/**
 * Runs the one active stopwatch. Screens bind to it: start/stop switch the timer, the callback
 * gets the elapsed milliseconds every second and isTimerRunning tells whether one runs. While a
 * timer runs the service stays in the foreground with a notification showing it. The id of the
 * running timer is kept in TimerManager (-1 when none runs), and its elapsed time is written to
 * the timer when it stops.
 */
class TimerService : Service() {

    inner class ServiceBinder : Binder() {
        val service: TimerService
            get() = this@TimerService
    }

    interface StopwatchCallback {
        fun onStopwatchValueChanged(time: Long)
    }

    private val binder = ServiceBinder()
    private val running = MutableLiveData(false)
    private val handler = Handler(Looper.getMainLooper())
    private var callback: StopwatchCallback? = null

    private var timer: TimerIssue? = null
    /** The timer's time when it was started, and the clock reading at that moment. */
    private var baseTime = 0L
    private var startedAt = 0L

    private val tick = object : Runnable {
        override fun run() {
            callback?.onStopwatchValueChanged(elapsed())
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // The time run so far is kept; the timer id stays stored, so it is started again later.
        timer?.let {
            it.time = elapsed()
            it.save()
        }
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    fun setTimerCallback(callback: StopwatchCallback?) {
        this.callback = callback
    }

    fun isTimerRunning(): LiveData<Boolean> = running

    /**
     * Starts the timer with this id; a timer running before is stopped first. An unknown id or -1
     * starts nothing.
     */
    fun start(id: Long?) {
        if (id == null || id == -1L || (timer != null && timer?.id == id)) return
        val item = TimerManager.getItem(id) ?: return
        stop()
        timer = item
        baseTime = item.time
        startedAt = SystemClock.elapsedRealtime()
        TimerManager.setRunningId(id)
        startForeground(NOTIFICATION_ID, notification(item, true))
        handler.post(tick)
        running.value = true
        EventBus.getDefault().post(RefreshTimerEvent(id))
    }

    /**
     * Stops the running timer and writes its elapsed time. The running id is cleared before the
     * state is reported, so no one starts the timer again from the stored id.
     */
    fun stop() {
        TimerManager.setRunningId(-1L)
        val item = timer ?: return
        handler.removeCallbacks(tick)
        item.time = elapsed()
        item.save()
        timer = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        running.value = false
        EventBus.getDefault().post(RefreshTimerEvent(item.id))
    }

    /**
     * Shows the timer's current data (project, issue, time) in the notification. When it is the
     * running timer, the stopwatch continues from the time it holds now.
     */
    fun updateNotification(timer: TimerIssue, isRunning: Boolean) {
        if (timer.id == this.timer?.id) {
            this.timer = timer
            baseTime = timer.time
            startedAt = SystemClock.elapsedRealtime()
        }
        getSystemService(NotificationManager::class.java)
            .notify(NOTIFICATION_ID, notification(timer, isRunning))
    }

    private fun elapsed(): Long = baseTime + (SystemClock.elapsedRealtime() - startedAt)

    private fun notification(item: TimerIssue, isRunning: Boolean): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val open = Intent(this, TimerDetailActivity::class.java)
            .putExtra("bundle_task_id", item.id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val contentIntent = PendingIntent.getActivity(
            this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val time = if (item.id == timer?.id) elapsed() else item.time
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notify_timer)
            .setContentTitle(item.issueSubject ?: item.projectName ?: getString(R.string.app_name))
            .setContentText(item.projectName)
            .setWhen(System.currentTimeMillis() - time)
            .setShowWhen(isRunning)
            .setUsesChronometer(isRunning)
            .setOngoing(isRunning)
            .setOnlyAlertOnce(true)
            .setContentIntent(contentIntent)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "redminer.channel.timer"
        private const val NOTIFICATION_ID = 1001
    }
}
