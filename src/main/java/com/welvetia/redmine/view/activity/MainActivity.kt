/*
 * Hosts the app's main screen: a bottom navigation bar switches between timers, issues, projects
 * and profile pages, while a bound timer service drives a chronometer in the toolbar.
 * MainPresenter decides which page to show and calls back through the open*Page methods, and each
 * of those sets the checked tab, the chronometer's visibility and which menu items appear, then
 * swaps in the page's fragment. The service is bound in onResume and unbound in onPause; while
 * bound, its tick callback writes the chronometer text and its running-state observer shows or
 * hides it. Timer start and stop requests also arrive as SwitchTimerEvent messages, received only
 * between onStart and onStop.
 */
package com.welvetia.redmine.view.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.background.timer.TimerService
import com.welvetia.redmine.databinding.ActivityMainBinding
import com.welvetia.redmine.domain.db.manager.TimerManager
import com.welvetia.redmine.domain.vo.SwitchTimerEvent
import com.welvetia.redmine.other.ShortcutUtil
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.timer
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.visible
import com.welvetia.redmine.presenter.MainPresenter
import com.welvetia.redmine.view.fragment.IssuesFragment
import com.welvetia.redmine.view.fragment.ProfileFragment
import com.welvetia.redmine.view.fragment.ProjectsFragment
import com.welvetia.redmine.view.fragment.TimersFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view and as the timer service's tick listener, so both the presenter and
 * the service call into this activity.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), TimerService.StopwatchCallback,
    MainPresenter.IMain {

    /**
     * Set by the first back press and cleared by a delayed reset; only a press while it is true
     * exits.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    private val presenter = MainPresenter(this)
    /**
     * A new connection is made on every resume, and onPause unbinds that same instance.
     */
    private var timerServiceConnection: StopwatchServiceConnection? = null
    /**
     * Null until the bind completes and again after the service disconnects, so every use goes
     * through a safe call and does nothing while unbound.
     */
    private var timerService: TimerService? = null
    /**
     * True only while the timers page is shown; the running-state observer needs both this and a
     * running timer before it shows the chronometer.
     */
    private var isShowActiveTimer = false

    private var mItemFilter: MenuItem? = null
    private var mItemFavorite: MenuItem? = null
    private var mItemSearch: MenuItem? = null
    private var mItemStats: MenuItem? = null
    /**
     * Holds the visibility last chosen by a page, in the order favorite, stats, filter, search, so
     * the menu can apply it again when it is rebuilt.
     */
    private var pageItems = BooleanArray(4)

    override fun createViewBinding(inflater: LayoutInflater) = ActivityMainBinding.inflate(inflater)
    override val isHomeAsUpEnabled = true

    override fun setUI(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Saved state goes to the presenter, which writes it back in onSaveInstanceState.
        presenter.onCreate(savedInstanceState)
        ShortcutUtil.removeAllShortcuts(this)
        openFromWidget()
        binding.chronometer.setOnClickListener {
            // The running timer's id is read at click time, so the detail screen opens for
            // whichever timer runs then.
            TimerDetailActivity.start(this, TimerManager.getRunningId())
        }
        binding.bottomNavigation.setOnNavigationItemSelectedListener {
            // Returning true keeps the tapped tab selected; the presenter answers by calling the
            // matching open*Page method.
            presenter.onMenuSelected(it.itemId)
            true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        toast(R.string.press_again_exit)
        // A second press must follow within two seconds to exit
        Handler(mainLooper).postDelayed({
            doubleBackToExitPressedOnce = false
        }, 2000)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.home_activity_menu, menu)
        mItemFilter = menu.findItem(R.id.action_filter)
        mItemFavorite = menu.findItem(R.id.action_favorite)
        mItemSearch = menu.findItem(R.id.action_search)
        mItemStats = menu.findItem(R.id.action_stats)
        // Opening a page before the menu exists leaves these items null, and a page's fragment
        // coming or going makes the menu anew, so the shown page's visibility is applied again.
        visibleContextMenu(pageItems[0], false, pageItems[1], pageItems[2], pageItems[3])
        return super.onCreateOptionsMenu(menu)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                // The settings and language screens return their results through onActivityResult
                // to the presenter, under request codes 20 and 19.
                startActivityForResult(SettingsActivity.createIntent(this), 20)
            }
            R.id.action_stats -> {
                StatisticsActivity.start(this)
            }
            R.id.action_switch_account -> {
                AccountsActivity.start(this)
            }
            R.id.action_language -> {
                startActivityForResult(ChangeLanguageActivity.createIntent(this), 19)
            }
            R.id.action_logout -> {
                // Passing false always goes to the stop branch, so any running timer stops before
                // the account is logged out.
                switchTimer(false)
                App.getLogout(this)
                Utils.updateWidget(this)
                // Returns early, so the logout item never reaches the superclass handler.
                return true
            }
            R.id.action_search -> {
                presenter.onClickSearch()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SwitchTimerEvent) {
        // Runs on the main thread, so it can reach the service and views directly.
        switchTimer(event.isRunning, event.timerId)
    }


    override fun onStart() {
        super.onStart()
        // Registration lasts only while the activity is visible, so SwitchTimerEvent messages
        // posted while it is stopped do not reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        timerServiceConnection = StopwatchServiceConnection()
        bindService(
            Intent(this, TimerService::class.java), timerServiceConnection as StopwatchServiceConnection,
            BIND_AUTO_CREATE
        )
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        // The callback is cleared before unbinding, so the service no longer writes ticks into
        // this activity's chronometer.
        timerService?.setTimerCallback(null)
        unbindService(timerServiceConnection as StopwatchServiceConnection)
    }

    override fun onStopwatchValueChanged(time: Long) {
        binding.chronometer.text = time.timer()
    }

    override fun isEnabledPushMessages() {
        // Turns the push-message preference on, under the key held in that string resource.
        PreferenceManager.getDefaultSharedPreferences(this)
            .edit()
            .putBoolean(getString(R.string.key_plugin_push_message), true)
            .apply()
    }

    override fun isTimerServiceRunning(): Boolean = Utils.isServiceRunning(this, TimerService::class.java)

    override fun startTimerService() {
        startService(Intent(this, TimerService::class.java))
    }

    override fun startTimer(id: Long) {
        timerService?.start(id)
    }

    override fun openTimerPage() {
        binding.bottomNavigation.menu.findItem(R.id.nav_timer).isChecked = true
        isShowActiveTimer = true
        // Before the service is bound this resolves to false; once it binds, the running-state
        // observer sets the right visibility.
        binding.chronometer.visible(timerService?.isTimerRunning()?.value ?: false)
        visibleContextMenu()
        fragmentTransaction(TimersFragment.newInstance(), "fragment_timer")
    }

    override fun openIssuesPage() {
        binding.bottomNavigation.menu.findItem(R.id.nav_issue).isChecked = true
        binding.chronometer.visible(false)
        isShowActiveTimer = false
        // Every argument left out defaults to false, so issues shows only the filter item,
        // projects only search and profile only stats, while the timers page shows none.
        visibleContextMenu(filter = true)
        fragmentTransaction(IssuesFragment.newInstance(), "fragment_issues")
    }

    override fun openProjectPage() {
        binding.bottomNavigation.menu.findItem(R.id.nav_projects).isChecked = true
        binding.chronometer.visible(false)
        isShowActiveTimer = false
        visibleContextMenu(search = true)
        fragmentTransaction(ProjectsFragment.newInstance(), "fragment_projects")
    }

    override fun openProfilePage() {
        binding.bottomNavigation.menu.findItem(R.id.nav_profile).isChecked = true
        isShowActiveTimer = false
        binding.chronometer.visible(false)
        visibleContextMenu(stats = true)
        fragmentTransaction(ProfileFragment.newInstance(), "fragment_profile")
    }

    override fun onChangeLanguage(lang: String) {
        // Any running timer is stopped, then the app is relaunched through its own launch intent
        // and this activity finishes, so the screens are built again in the new language.
        timerService?.stop()
        setLanguage(lang)
        val i = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
        i?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        finish()
    }

    override fun notifyBadgeBottomMenu(id: Int, isShow: Boolean) {
        // Shows or clears the badge on the navigation item with the given id.
        if (isShow) binding.bottomNavigation.addBadgeNotify(id)
        else binding.bottomNavigation.clearBadge(id)
    }

    override fun openSearchPage(vararg filter: String) {
        SearchActivity.start(this, *filter)
    }

    override fun openPluginContactsPage() {
    }

    override fun openPluginDealPage() {
    }

    private fun openFromWidget() {
        // Logs out only when the launch intent carries the widget's flag and no user is logged in;
        // the widget is refreshed in either case.
        if (intent.getBooleanExtra("bundle_open_app", false) && !App.preference.logined)
            App.getLogout(this)
        Utils.updateWidget(this)
    }

    private fun visibleContextMenu(
        favorite: Boolean = false, plugin: Boolean = false, stats: Boolean = false,
        filter: Boolean = false, search: Boolean = false
    ) {
        // Saved every time, even before the menu exists, so onCreateOptionsMenu can apply it
        // later.
        pageItems = booleanArrayOf(favorite, stats, filter, search)
        mItemFavorite?.isVisible = favorite
        mItemStats?.isVisible = stats
        mItemFilter?.isVisible = filter
        mItemSearch?.isVisible = search
    }


    private fun switchTimer(isEnable: Boolean, timerId: Long? = null) {
        // Starts only with a real id; a null or -1 id, or isEnable false, stops the timer. For
        // example, an event with isRunning true and timerId -1 stops it.
        if (isEnable && timerId != null && timerId != -1L) {
            timerService?.start(timerId)
        } else {
            timerService?.stop()
        }
    }

    private inner class StopwatchServiceConnection : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The binder is cast to the service's own binder type to get the service instance.
            timerService = (service as TimerService.ServiceBinder).service
            timerService?.setTimerCallback(this@MainActivity)
            // The observer is tied to this activity's lifecycle, and observers from an earlier
            // connection are removed before each reconnect in onResume adds one; the chronometer
            // shows only while a timer runs and the timers page is open.
            timerService?.isTimerRunning()?.removeObservers(this@MainActivity)
            timerService?.isTimerRunning()?.observe(this@MainActivity) {
                binding.chronometer.visible(it && isShowActiveTimer)
                presenter.onChangeTimerState(it)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            // Clearing the reference makes every later safe call on the service do nothing until
            // the next bind.
            timerService = null
        }
    }


    companion object {
        @Suppress("unused")
        private const val TAG = "MainActivity"

        @JvmStatic
        fun start(
            context: Context, clearTask: Boolean
        ) {
            // Builds the intent through createIntent, so both entry points get the same flags and
            // action.
            context.startActivity(createIntent(context, clearTask))
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            clearTask: Boolean
        ) = Intent(context, MainActivity::class.java).apply {
            // With clearTask, the existing task is cleared and this activity starts a fresh one,
            // so back cannot return to screens opened before.
            if (clearTask) {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
            // The action is set whether or not clearTask is true.
            action = Intent.ACTION_VIEW
        }

    }
}
