/*
 * Screen for one stopwatch timer: the user starts or pauses it, picks or clears a project and
 * issue, edits the elapsed time and sends it as spent time. The activity is a passive view for
 * TimerPresenter: clicks go to the presenter, which answers through the ITimer methods below.
 * Ticks come from TimerService, which is bound in onResume and unbound in onPause. While bound,
 * the service pushes elapsed time through onStopwatchValueChanged and its running state through
 * LiveData observed here. Launch arguments travel as intent extras, which the presenter reads back
 * through issueId, timerId and the other getters.
 */
package com.welvetia.redmine.view.activity

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.welvetia.redmine.R
import com.welvetia.redmine.background.timer.TimerService
import com.welvetia.redmine.databinding.ActivityTimerDetailBinding
import com.welvetia.redmine.databinding.ElDialogEditTimerBinding
import com.welvetia.redmine.domain.db.TimerIssue
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.colorAttr
import com.welvetia.redmine.other.extensions.drawable
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.isRequiredInsets
import com.welvetia.redmine.other.extensions.makeStatusBarTransparent
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.setMarginTop
import com.welvetia.redmine.other.extensions.timer
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.TimerPresenter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog
import com.welvetia.redmine.view.dialog.SpentTimeDialog
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.util.Locale

class TimerDetailActivity : BaseActivity<ActivityTimerDetailBinding>(),
    TimerPresenter.ITimer,
    TimerService.StopwatchCallback, EasyPermissions.PermissionCallbacks {

    /**
     * The two result codes are request codes for the project and issue selection screens, and the
     * replies are handed to the presenter in onActivityResult.
     */
    companion object {
        const val PROJECT_RESULT_CODE = 0
        const val ISSUE_RESULT_CODE = 1
        private const val TAG = "TimerDetailActivity"

        /**
         * Opens an existing timer by id, which timerId() reads back with -1 as the fallback.
         */
        fun start(context: Context, timerId: Long? = -1L) {
            val i = Intent(context, TimerDetailActivity::class.java)
            i.putExtra("bundle_task_id", timerId)
            context.startActivity(i)
        }

        /**
         * Opens the screen prefilled with an issue and project, with no timer id, so timerId()
         * returns -1.
         */
        fun start(
            context: Context, issueId: String?, issue: String?, projectId: String?, project: String?) {
            val i = Intent(context, TimerDetailActivity::class.java)
            i.putExtra("bundle_issue_id", issueId)
            i.putExtra("bundle_issue_subject", issue)
            i.putExtra("bundle_project_id", projectId)
            i.putExtra("bundle_project_name", project)
            context.startActivity(i)
        }
    }

    override fun createViewBinding(inflater: LayoutInflater): ActivityTimerDetailBinding {
        return ActivityTimerDetailBinding.inflate(inflater)
    }

    /**
     * Created with the activity itself as its view; it gets its saved state later, in setUI.
     */
    private val presenter = TimerPresenter(this)

    override val isHomeAsUpEnabled = false

    /**
     * Stays null until the service connection delivers the binder, so every call through it is
     * skipped while unbound.
     */
    private var timerService: TimerService? = null
    private var timerServiceConnection: StopwatchServiceConnection? = null

    /**
     * The click listeners are attached before the presenter restores its state from
     * savedInstanceState, which onSaveInstanceState filled.
     */
    override fun setUI(savedInstanceState: Bundle?) {
        initToolbarOptions()
        initListener()
        presenter.onCreate(savedInstanceState)
        initFullscreenWindow()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.timer_detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both handled items still fall through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_upload_time -> presenter.clickSendTime()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unlike the other getters, this one may return null. The project and subject getters fall
     * back to an empty string.
     */
    override fun issueId() = intent.getStringExtra("bundle_issue_id")

    override fun timerId() = intent.getLongExtra("bundle_task_id", -1)

    override fun issueSubject() = intent.getStringExtra("bundle_issue_subject") ?: ""

    override fun projectId() = intent.getStringExtra("bundle_project_id") ?: ""

    override fun projectName(): String = intent.getStringExtra("bundle_project_name") ?: ""

    override fun showProjectName(title: String) {
        binding.project.text = title
    }

    override fun showIssueName(title: String) {
        binding.issues.text = title
    }

    override fun visibleIssueRemoveIcon(isVisible: Boolean) {
        binding.btnRemoveIssue.gone(!isVisible)
    }

    override fun visibleProjectRemoveIcon(isVisible: Boolean) {
        binding.btnRemoveProject.gone(!isVisible)
    }

    override fun showTime(time: Long) {
        binding.chronometer.text = time.timer()
    }

    override fun showSuccessAddedTime() {
        Utils.updateWidget(this)
        toast(R.string.timer_success_push_to_redmine)
    }

    override fun openSelectProjectPage() {
        startActivityForResult(SelectProjectActivity.createIntent(this), PROJECT_RESULT_CODE)
    }

    override fun openSelectIssuePage(projectId: String?) {
        startActivityForResult(SelectIssueActivity.createIntent(this, projectId), ISSUE_RESULT_CODE)
    }

    /**
     * Starts the service for this timer id and switches the fab to pause. If the service is not
     * bound yet, only the icon changes.
     */
    override fun showRunningTimer(timer: TimerIssue) {
        timerService?.start(timer.id)
        updateTimerUi(true)
    }

    /**
     * Only stops the service; the fab icon changes only through updateTimerUi.
     */
    override fun showStoppedTimer() {
        timerService?.stop()
    }

    override fun showNotification(timer: TimerIssue) {
        timerService?.updateNotification(timer, true)
    }

    /**
     * Every call logs an analytics event, so repeated calls with the same state log repeated
     * events.
     */
    override fun updateTimerUi(isRunning: Boolean) {
        if (isRunning) {
            binding.fab.setImageResource(R.drawable.ic_pause)
            AnalitycsTracker.trackEvent(
                "timer_start"
            )
        } else {
            AnalitycsTracker.trackEvent(
                "timer_stop"
            )
            binding.fab.setImageResource(R.drawable.ic_play)
        }
    }

    override fun showEditTimeDialog(time: Long) {
        showEditTimerDialog(time)
    }

    /**
     * The dialog's result is passed straight to presenter.successSpentTime.
     */
    override fun showSpentTimeDialog(issueId: String?, projectId: String?, time: String) {
        SpentTimeDialog(this, issueId, projectId, time) {
            presenter.successSpentTime(it)
        }.show()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showToolbarTitle(text: String) {
        setPageTitle(text)
    }

    override fun onClosePage() {
        finish()
    }

    /**
     * A settings dialog appears only when a permission is permanently denied. Otherwise nothing
     * happens and tapping the fab asks again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called by the bound service on each tick with the elapsed milliseconds.
     */
    override fun onStopwatchValueChanged(time: Long) = presenter.onTimerUpdateTime(time)

    override fun onDestroy() {
        presenter.onStop()
        super.onDestroy()
    }

    /**
     * A fresh connection is bound on every resume. BIND_AUTO_CREATE creates the service if it is
     * not already running.
     */
    override fun onResume() {
        super.onResume()
        timerServiceConnection = StopwatchServiceConnection()
        val startIntent = Intent(this, TimerService::class.java)
        bindService(startIntent, timerServiceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * The callback is cleared before unbinding so the service stops calling into a paused screen.
     * The !! relies on onResume having created the connection.
     */
    override fun onPause() {
        super.onPause()
        timerService?.setTimerCallback(null)
        timerService?.isTimerRunning()?.removeObservers(this)
        unbindService(timerServiceConnection!!)
    }

    /**
     * The cast to TimerService.ServiceBinder works only for this service bound in the same
     * process.
     */
    inner class StopwatchServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            timerService = (service as TimerService.ServiceBinder).service
            timerService?.setTimerCallback(this@TimerDetailActivity)
            // The running flag is observed with the activity as lifecycle owner, and every emitted
            // value is forwarded to the presenter.
            timerService?.isTimerRunning()?.observe(
                this@TimerDetailActivity,  {
                    presenter.onTimerServiceConnection(it)
                }
            )
        }

        /**
         * Dropping the reference turns later service calls into no-ops until the next bind.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            timerService = null
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set, and the translucent flag cleared, for
     * statusBarColor to take effect. The back arrow and title share the textTimerColor theme
     * attribute.
     */
    private fun initToolbarOptions() {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(this@TimerDetailActivity, R.color.colorAccentDark)
        }
        val upArrow = R.drawable.ic_back.drawable(
            colorAttr(R.attr.textTimerColor)
        )
        supportActionBar?.apply {
            setHomeAsUpIndicator(upArrow)
            setDisplayHomeAsUpEnabled(true)
        }
        mToolbar?.setTitleTextColor(colorAttr(R.attr.textTimerColor))
    }

    /**
     * Splits milliseconds into clock fields: 3,725,000 ms is 3725 s, giving second 5, minute 62 %
     * 60 = 2 and hour 1. Hours do not wrap, so 25 hours shows as 25.
     */
    private fun showEditTimerDialog(millis: Long) {
        val second = millis / 1000 % 60
        val minute = millis / 1000 / 60 % 60
        val hour = millis / (1000 * 60 * 60)
        val viewDialogSpentTimerBinding =
            layoutInflater.let {
                ElDialogEditTimerBinding.inflate(it, null, false)
            }
        val unSpentDialog = RoundedBottomSheetDialog(this, viewDialogSpentTimerBinding.root)
        val tvEditTimerClose = viewDialogSpentTimerBinding.tvEditTimerClose
        val tvEditTimerConfirm = viewDialogSpentTimerBinding.tvEditTimerConfirm
        val edtHour = viewDialogSpentTimerBinding.edtHour
        edtHour.setText(String.format(Locale.ENGLISH, "%02d", hour))
        val edtMinute = viewDialogSpentTimerBinding.edtMinute
        edtMinute.setText(String.format(Locale.ENGLISH, "%02d", minute))
        // Typing a value above 59 replaces it with "59". That setText fires onChange again, but
        // "59" passes the check, so it does not loop. The hour field has no such limit.
        edtMinute.apply {
            onChange {
                if (it.isNotEmpty() && it.toLong() > 59) {
                    setText("59")
                }
            }
        }
        val edtSecond = viewDialogSpentTimerBinding.edtSecond
        edtSecond.setText(String.format(Locale.ENGLISH, "%02d", second))
        edtSecond.apply {
            onChange {
                if (it.isNotEmpty() && it.toLong() > 59) {
                    setText("59")
                }
            }
        }
        // Cancel closes the dialog without touching the timer.
        tvEditTimerClose.setOnClickListener { unSpentDialog.cancel() }
        // The trimmed strings go unparsed to changeCurrentTime, so empty fields reach the
        // presenter as empty strings.
        tvEditTimerConfirm.setOnClickListener {
            val hour = edtHour.text.toString().trim()
            val minute = edtMinute.text.toString().trim()
            val second = edtSecond.text.toString().trim()
            presenter.changeCurrentTime(hour, minute, second)
            unSpentDialog.dismiss()
        }
        unSpentDialog.show()
    }

    /**
     * Every control only forwards to the presenter, except the fab, which first passes the
     * notification permission check in switchTimer.
     */
    private fun initListener() = binding.run {
        fab.setOnClickListener { switchTimer() }
        llSelectProject.setOnClickListener { presenter.clickSelectProject() }
        llSelectIssue.setOnClickListener { presenter.clickSelectIssue() }
        // Returning true consumes the long press so no ordinary click follows it.
        chronometer.setOnLongClickListener {
            presenter.clickEditTime()
            return@setOnLongClickListener true
        }
        btnRemoveIssue.setOnClickListener { presenter.clickRemoveIssue() }
        btnRemoveProject.setOnClickListener { presenter.clickRemoveProject() }
    }

    /**
     * The annotation's 101 matches the request code below, so EasyPermissions calls this method
     * again once the permission is granted.
     */
    @AfterPermissionGranted(101)
    private fun switchTimer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || EasyPermissions.hasPermissions(
                this, Manifest.permission.POST_NOTIFICATIONS)) {
            presenter.switchTimer()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "You must grant permission to notifications for show the timer.",
                101,
                Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    /**
     * The status bar is made transparent and the content draws under it. The insets listener then
     * pushes the toolbar down by the top inset unless isRequiredInsets is set.
     */
    private fun initFullscreenWindow() {
        makeStatusBarTransparent(this)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.container)
        ) { _, insets ->
            if (!isRequiredInsets()) {
                findViewById<View>(R.id.toolbar).setMarginTop(insets.systemWindowInsetTop)
            }
            // Consuming the insets stops them from being dispatched again to child views.
            insets.consumeSystemWindowInsets()
        }
    }

}
