package com.welvetia.redmine.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toSpentTime
import com.welvetia.redmine.view.BaseView

import java.util.concurrent.TimeUnit

/**
 * One stopwatch: the stored timer of the given id, or a new one prefilled with the issue and
 * project the screen was opened with. A new timer is stored with its first change or start. The
 * running stopwatch itself is TimerService; this presenter keeps the timer's project, issue and
 * time, and sends the time as spent time.
 */
class TimerPresenter(private val view: ITimer) : BasePresenter() {

    companion object {
        private const val PROJECT_RESULT_CODE = 0
        private const val ISSUE_RESULT_CODE = 1
        private const val BUNDLE_TIMER_ID = "bundle_timer_id"
    }

    private var timer = TimerIssue()

    /** The time shown: the stored time, or the service's latest tick while the timer runs. */
    private var currentTime = 0L

    private val isRunning: Boolean
        get() = TimerManager.isRunning(timer.id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val savedId = savedInstanceState?.getLong(BUNDLE_TIMER_ID, -1L) ?: -1L
        val id = if (savedId != -1L) savedId else view.timerId()
        if (id != -1L) {
            // A timer that was removed meanwhile cannot be shown.
            timer = TimerManager.getItem(id) ?: return view.onClosePage()
        } else {
            timer.issueId = view.issueId()
            timer.issueSubject = view.issueSubject().ifEmpty { null }
            timer.projectId = view.projectId().ifEmpty { null }
            timer.projectName = view.projectName().ifEmpty { null }
        }
        currentTime = timer.time
        view.showToolbarTitle(R.string.nav_timer.string())
        showTimer()
        view.updateTimerUi(isRunning)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        timer.id?.let { outState?.putLong(BUNDLE_TIMER_ID, it) }
    }

    fun switchTimer() {
        if (isRunning) {
            view.showStoppedTimer()
        } else {
            timer.time = currentTime
            TimerManager.save(timer)
            view.showRunningTimer(timer)
        }
    }

    fun clickSendTime() {
        if (timer.projectId == null && timer.issueId == null) {
            view.showError(R.string.timer_need_select_project.string())
            return
        }
        view.showSpentTimeDialog(timer.issueId, timer.projectId, currentTime.toSpentTime())
    }

    /** The logged time is taken off the timer; what is left stays to be sent later. */
    fun successSpentTime(time: Long) {
        currentTime = (currentTime - time).coerceAtLeast(0L)
        saveChanges()
        view.showSuccessAddedTime()
    }

    fun clickSelectProject() = view.openSelectProjectPage()

    fun clickSelectIssue() = view.openSelectIssuePage(timer.projectId)

    fun clickRemoveIssue() {
        timer.issueId = null
        timer.issueSubject = null
        saveChanges()
    }

    /** The issue belongs to the project, so it goes too. */
    fun clickRemoveProject() {
        timer.projectId = null
        timer.projectName = null
        clickRemoveIssue()
    }

    fun clickEditTime() = view.showEditTimeDialog(currentTime)

    fun changeCurrentTime(hour: String, minute: String, second: String) {
        currentTime = TimeUnit.HOURS.toMillis(hour.toLongOrNull() ?: 0L) +
                TimeUnit.MINUTES.toMillis(minute.toLongOrNull() ?: 0L) +
                TimeUnit.SECONDS.toMillis(second.toLongOrNull() ?: 0L)
        saveChanges()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            PROJECT_RESULT_CODE -> {
                val projectId = data.getStringExtra("bundle_project_id")
                // An issue of the former project does not fit the new one.
                if (projectId != timer.projectId) {
                    timer.issueId = null
                    timer.issueSubject = null
                }
                timer.projectId = projectId
                timer.projectName = data.getStringExtra("bundle_project_name")
            }
            ISSUE_RESULT_CODE -> {
                timer.issueId = data.getStringExtra("bundle_issue_id")
                timer.issueSubject = data.getStringExtra("bundle_issue_subject")
            }
            else -> return
        }
        saveChanges()
    }

    /** A tick of the running stopwatch; ticks of another timer are not this one's. */
    fun onTimerUpdateTime(time: Long) {
        if (!isRunning) return
        currentTime = time
        view.showTime(time)
    }

    /**
     * The service tells whether a stopwatch runs. When this timer does not, the service has
     * written its time on stopping, so it is read back.
     */
    fun onTimerServiceConnection(isRunning: Boolean) {
        val running = isRunning && this.isRunning
        if (!running) {
            TimerManager.getItem(timer.id)?.let {
                timer.time = it.time
                currentTime = it.time
                view.showTime(currentTime)
            }
        }
        view.updateTimerUi(running)
    }

    /**
     * Stores the timer with the time shown. A running timer hands its new data to the service,
     * which would otherwise write its own older copy back when it stops.
     */
    private fun saveChanges() {
        timer.time = currentTime
        TimerManager.save(timer)
        if (isRunning) view.showNotification(timer)
        showTimer()
    }

    private fun showTimer() {
        view.showProjectName(timer.projectName.orEmpty())
        view.showIssueName(timer.issueId?.let { "#$it ${timer.issueSubject.orEmpty()}".trim() }.orEmpty())
        view.visibleProjectRemoveIcon(timer.projectId != null)
        view.visibleIssueRemoveIcon(timer.issueId != null)
        view.showTime(currentTime)
    }

    interface ITimer : BaseView {
        fun issueId(): String?
        fun timerId(): Long
        fun issueSubject(): String
        fun projectId(): String
        fun projectName(): String
        fun showProjectName(title: String)
        fun showIssueName(title: String)
        fun visibleIssueRemoveIcon(isVisible: Boolean)
        fun visibleProjectRemoveIcon(isVisible: Boolean)
        fun showTime(time: Long)
        fun showSuccessAddedTime()
        fun openSelectProjectPage()
        fun openSelectIssuePage(projectId: String?)
        fun showRunningTimer(timer: TimerIssue)
        fun showStoppedTimer()
        fun showNotification(timer: TimerIssue)
        fun updateTimerUi(isRunning: Boolean)
        fun showEditTimeDialog(time: Long)
        fun showSpentTimeDialog(issueId: String?, projectId: String?, time: String)
        fun showLoading()
        fun hideLoading()
        fun showToolbarTitle(text: String)
        fun onClosePage()
    }
}
