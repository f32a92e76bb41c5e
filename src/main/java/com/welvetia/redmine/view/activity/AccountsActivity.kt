/*
 * Lists the stored accounts and lets the user select one, remove one, or add one through a footer
 * row. AccountPresenter drives the screen: onResume asks it to reload, and it answers through the
 * IAccounts callbacks (showAccounts, openHomePage, finishPage, stopActiveTimer). The timer service
 * is bound on every resume and unbound on every pause, so the presenter can stop a running timer
 * while the page is in front. The service reference exists only after onServiceConnected, so until
 * then stopActiveTimer does nothing.
 */
package com.welvetia.redmine.view.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvetia.redmine.R
import com.welvetia.redmine.background.timer.TimerService
import com.welvetia.redmine.databinding.ActivityAccountsBinding
import com.welvetia.redmine.domain.db.Account
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.presenter.AccountPresenter
import com.welvetia.redmine.view.adapter.AccountsAdapter

class AccountsActivity : BaseActivity<ActivityAccountsBinding>(), AccountPresenter.IAccounts {

    /**
     * Null until the binder arrives and again after an unexpected disconnect. While it is null,
     * stop and setTimerCallback calls are skipped.
     */
    private var stopwatchService: TimerService? = null
    /**
     * A new connection is created on each bind, and unbindService must get that same instance.
     */
    private lateinit var stopwatchServiceConnection: StopwatchServiceConnection
    private var adapter: AccountsAdapter = AccountsAdapter(mutableListOf())
    /**
     * The presenter keeps this activity as its view and reports results through the IAccounts
     * methods below.
     */
    private val presenter: AccountPresenter = AccountPresenter(this)

    override fun createViewBinding(inflater: LayoutInflater): ActivityAccountsBinding {
        return ActivityAccountsBinding.inflate(inflater)
    }

    override val isHomeAsUpEnabled: Boolean = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.accounts_title)
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // The bind happens on every resume and is undone in onPause. The bind is asynchronous, so
        // the service may not be connected yet when the presenter runs.
        bindTimerService()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        unbindTimerService()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showAccounts(list: List<Account>?) {
        // toMutableList gives the adapter its own copy, so adapter edits leave the presenter's
        // list alone. A null list is passed through as null.
        adapter.setNewInstance(list?.toMutableList())
    }

    override fun openHomePage() {
        MainActivity.start(this, true)
    }

    override fun finishPage() {
        // Closing goes through back handling, the same path as the toolbar's up arrow.
        onBackPressed()
    }

    override fun stopActiveTimer() {
        stopwatchService?.stop()
    }

    private fun initRecyclerView() {

        binding.run {

            recyclerView.addDivider()
            recyclerView.layoutManager = LinearLayoutManager(this@AccountsActivity)
            recyclerView.adapter = adapter

        }

        // A click on a child view inside a row removes that account, and a click on the row itself
        // selects it.
        adapter.setOnItemChildClickListener { _, _, position ->
            presenter.remove(adapter.getItem(position))
        }

        adapter.setOnItemClickListener { _, _, position ->
            presenter.select(adapter.getItem(position))
        }

        addAccountView()
    }

    private fun addAccountView() {
        // The footer is inflated with no parent, and tapping it opens the login screen in add
        // mode.
        val footerView = layoutInflater.inflate(R.layout.el_account_add_footer, null)
        footerView.setOnClickListener {
            LoginActivity.start(this, isAdd = true)
        }
        // Because this is a footer, the add row always follows the account rows.
        adapter.setFooterView(footerView)
    }

    private fun bindTimerService() {
        stopwatchServiceConnection = StopwatchServiceConnection()
        Intent(this, TimerService::class.java).let {
            bindService(it, stopwatchServiceConnection, BIND_AUTO_CREATE)
        }
    }

    private fun unbindTimerService() {
        // The timer callback is cleared before unbinding, and the call is skipped if the service
        // never connected.
        stopwatchService?.setTimerCallback(null)
        unbindService(stopwatchServiceConnection)
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountsActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }

    private inner class StopwatchServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder is cast to TimerService.ServiceBinder to get the service object directly.
            stopwatchService = (service as TimerService.ServiceBinder).service
        }

        /**
         * Android calls this when the connection drops unexpectedly, not when unbindService is
         * called.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            stopwatchService = null
        }

    }
}
