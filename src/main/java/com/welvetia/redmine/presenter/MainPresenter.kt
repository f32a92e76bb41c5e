/*
 * Coordinates the main screen's bottom menu, background timer service and current-user profile.
 * onCreate restores the selected menu item from the saved bundle, falling back to the issues page.
 * It opens that page, starts the timer service if it is not running, and fetches the current user
 * to store its API key. onSaveInstanceState writes the same bundle key that onCreate reads, so the
 * selection survives recreation. The selected item also decides which filter onClickSearch passes
 * on.
 */
package com.welvetia.redmine.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.domain.db.manager.TimerManager

class MainPresenter(private val view: IMain) : BasePresenter() {

    /**
     * onCreate always overwrites this initial value, and with no saved state it becomes nav_issue,
     * not nav_timer.
     */
    private var selectedMenuItemId: Int = R.id.nav_timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedMenuItemId = savedInstanceState?.getInt("bundle_bottom_menu_item_id") ?: R.id.nav_issue
        onMenuSelected(selectedMenuItemId)
        if (!view.isTimerServiceRunning()) {
            view.startTimerService()
        }
        fetchProfile()
    }

    private fun fetchProfile() {
        // Only a successful response updates the stored API key; errors are dropped without any
        // view feedback.
        addSubscription(api.currentUser().subscribe({ user ->
            val store = RedmineAuthStore()
            store.apiKey = user.user?.apiKey
            // A sign-in through the web page has no account yet; it is made from this answer.
            if (AccountManager.currentId == 0L) {
                AccountManager.currentId = AccountManager.create(user.user, store.url.removeSuffix("/"), store.apiKey.orEmpty())
            }
        }, {

        }))
    }

    fun onResume() {}

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        outState?.apply {
            putInt("bundle_bottom_menu_item_id", selectedMenuItemId)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // For request code 19 the new language is passed on only when the result is OK and the
            // extra is present.
            19 -> {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("bundle_change_language")?.let {
                        view.onChangeLanguage(it)
                    }
                }
            }
        }
    }

    fun onMenuSelected(itemId: Int) {
        when(itemId) {
            R.id.nav_timer -> view.openTimerPage()
            R.id.nav_issue -> view.openIssuesPage()
            R.id.nav_projects -> view.openProjectPage()
            R.id.nav_profile -> view.openProfilePage()
        }
        // Recorded even when the id matches no branch, so a later save or search uses it as is.
        selectedMenuItemId = itemId
    }

    fun onClickSearch() {
        // Timer and profile have no search filter, so the click does nothing there.
        when(selectedMenuItemId) {
            R.id.nav_issue -> view.openSearchPage("issues")
            R.id.nav_projects -> view.openSearchPage("projects")
        }
    }

    fun onChangeTimerState(isActive: Boolean) {
        view.notifyBadgeBottomMenu(R.id.nav_timer, isActive)

        // -1 is treated as no running timer. Example: isActive false and running id 7 calls
        // startTimer(7); isActive true never restarts anything.
        TimerManager.getRunningId()?.let { id ->
            if (!isActive && id != -1L) {
                view.startTimer(id)
            }
        }

        Log.i(TAG, "Is running timer ID: ${TimerManager.getRunningId()}")
    }

    companion object {
        private const val TAG = "MainPresenter"

    }

    interface IMain {

        fun notifyBadgeBottomMenu(id: Int, isShow: Boolean = false)

        fun openTimerPage()

        fun openIssuesPage()

        fun openProjectPage()

        fun openProfilePage()

        fun onChangeLanguage(lang: String)

        fun startTimer(id: Long)

        fun openSearchPage(vararg filter: String)

        fun startTimerService()

        fun isTimerServiceRunning(): Boolean

        fun openPluginContactsPage()

        fun openPluginDealPage()

        fun isEnabledPushMessages()

    }
}
