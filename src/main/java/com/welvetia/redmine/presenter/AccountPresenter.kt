/*
 * Manages the saved accounts shown in a view: on resume it lists them all, it switches the
 * signed-in account, and it deletes accounts. Switching first clears app data. It then writes the
 * chosen account's key, basic token and url into the auth store, marks the account current and
 * opens the home page. Deleting first removes the account's priorities, statuses and trackers. It
 * then shows the remaining accounts or sends the view to the unauthorized state.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.db.Account
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager
import com.welvetia.redmine.domain.db.manager.IssueStatusManager
import com.welvetia.redmine.domain.db.manager.IssueTrackerManager
import com.welvetia.redmine.view.BaseView

class AccountPresenter(private val mView: IAccounts) : BasePresenter() {
    private val store = RedmineAuthStore()

    fun onResume() {
        checkAccounts()
    }

    fun select(account: Account) {
        val count = AccountManager.count()
        val currentId = AccountManager.currentId()
        // A switch happens only when a different account is chosen and more than one exists;
        // picking the current account, or the only one, just closes the page.
        if (account.id != currentId && count > 1) {
            mView.stopActiveTimer()
            // App data is cleared before the new credentials are written, so nothing cached under
            // the previous account survives the switch.
            App.clearAppData()
            store.apiKey = account.key
            store.basicToken = account.basicAuthKey
            store.url = account.url.orEmpty()
            App.preference.logined = true
            AccountManager.setCurrentId(account.id!!)
            mView.openHomePage()
        } else {
            mView.finishPage()
        }
    }

    fun remove(account: Account) {
        IssuePriorityManager.removeAllForAccount(account.id)
        IssueStatusManager.removeAllForAccount(account.id)
        IssueTrackerManager.removeAllForAccount(account.id)
        // This is read before delete() so the branch below knows whether the signed-in account was
        // the one removed.
        val isCurrent = account.id == AccountManager.currentId()
        account.delete()

        val accounts = AccountManager.getAll()
        if (!accounts.isNullOrEmpty() && !isCurrent) {
            mView.showAccounts(accounts)
        } else {
            // With no accounts left, or the signed-in one removed, the view is sent to the
            // unauthorized state (signed out) instead of keeping the removed account's session.
            mView.errorUnauthorized()
        }
    }

    private fun checkAccounts() {
        val accounts = AccountManager.getAll()
        mView.showAccounts(accounts)
    }

    interface IAccounts : BaseView {
        fun stopActiveTimer()
        fun showLoading()
        fun hideLoading()
        fun finishPage()
        fun openHomePage()
        fun showAccounts(accounts: List<Account>?)
    }

    companion object {
        private const val TAG = "AccountPresenter"
    }
}
