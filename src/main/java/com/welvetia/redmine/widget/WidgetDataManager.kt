/*
 * Fills one RemoteViews object with the issues list, the current user's name and avatar, and the
 * time spent today, then pushes it to the home-screen widgets. Creating the manager starts a
 * presenter refresh at once, and the IWidget callbacks do the rest. showLoading and hideLoading
 * swap the refresh button and the progress bar, while showTodaySpentTime and errorUnauthorized set
 * the today text. Every push rebinds the list to WidgetService and reloads the avatar. An
 * appWidgetId of -1 targets every instance of componentName, and any other value targets that
 * single widget.
 */
package com.welvetia.redmine.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.presenter.WidgetPresenter
import com.welvetia.redmine.widget.utils.CircleTransform
import com.squareup.picasso.Picasso
import java.text.DecimalFormat

class WidgetDataManager(private val remoteViews: RemoteViews, private val context: Context, private val componentName: ComponentName, private val appWidgetId: Int) : WidgetPresenter.IWidget {

    /**
     * The presenter is created before the init block runs, because property initializers and init
     * blocks run in declaration order.
     */
    private val mPresenter = WidgetPresenter(this)

    init {
        mPresenter.onRefresh()
    }

    /**
     * This only edits the local views; nothing reaches the widget until a later updateAppWidget
     * call in hideLoading or refreshWidgetView.
     */
    override fun showLoading() {
        remoteViews.setViewVisibility(R.id.btn_widget_update, View.GONE)
        remoteViews.setViewVisibility(R.id.progress, View.VISIBLE)
    }

    /** The widgets this manager draws to: every instance of componentName when appWidgetId is -1. */
    private fun widgetIds(): IntArray =
        if (appWidgetId == -1) AppWidgetManager.getInstance(context).getAppWidgetIds(componentName) else intArrayOf(appWidgetId)

    override fun hideLoading() {
        val widgetManager = AppWidgetManager.getInstance(context)

        // These views replace the widget's, so they carry the list too (the cached issues after an
        // error).
        updateIssuesList()
        remoteViews.setViewVisibility(R.id.btn_widget_update, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.progress, View.GONE)

        if (appWidgetId == -1) widgetManager.updateAppWidget(componentName, remoteViews)
        else widgetManager.updateAppWidget(appWidgetId, remoteViews)
    }

    override fun showTodaySpentTime(time: Double) {
        updateSpentTime(time)
    }

    /**
     * Marks the user as logged out and drops the cached widget issues. It then reports a zero
     * time, which hides the today line and pushes the views.
     */
    override fun errorUnauthorized() {
        App.preference.logined = false
        App.preference.widgetIssuesJson = null

        Utils.showToast(context, R.string.error_authentication)

        updateSpentTime(0.0)
    }

    /**
     * These callbacks leave the views as they are and push nothing to the widget.
     */
    override fun showError(error: String) {
    }
    override fun showIssuesJson(json: String?) {
    }
    override fun showEmptyList() {
    }
    override fun errorBadRequest() {
    }
    override fun errorForbidden() {
    }
    override fun errorInternalServer() {
    }
    override fun errorNotFound() {
    }
    override fun noInternetConnection() {
    }

    private fun updateIssuesList() {
        with(Intent(context, WidgetService::class.java)) {
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The intent's own URI becomes its data, so each widget id gives a distinct intent.
            // Intent equality ignores extras but does compare data.
            data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
            remoteViews.setRemoteAdapter(R.id.listViewWidget, this)
        }

        updateAvatar()
    }

    private fun updateAvatar() {
        val user = AccountManager.current
        if (user != null) {
            remoteViews.setViewVisibility(R.id.user_name, View.VISIBLE)
            remoteViews.setTextViewText(R.id.user_name, user.name)
            // Picasso loads the image asynchronously and writes the circled image into the listed
            // widgets itself when it arrives, apart from this manager's own pushes.
            if (AccountManager.avatarUrl(user) != null) {
                remoteViews.setViewVisibility(R.id.avatar, View.VISIBLE)
                Picasso.get()
                        .load(AccountManager.avatarUrl(user))
                        .noFade()
                        .transform(CircleTransform())
                        .into(remoteViews, R.id.avatar, widgetIds())
            } else {
                remoteViews.setViewVisibility(R.id.avatar, View.GONE)
            }
        } else {
            // With no current account, both the name and the avatar are hidden.
            remoteViews.setViewVisibility(R.id.user_name, View.GONE)
            remoteViews.setViewVisibility(R.id.avatar, View.GONE)
        }
    }

    private fun updateSpentTime(time: Double) {
        Log.i(TAG, "Spent time today = $time")

        // Example: 1.5 hours gives the today label, then ": 1.50 " (with the locale's decimal
        // separator) and the hour label. A value of 0.0 hides the line instead of showing 0.00.
        if (time == 0.0) remoteViews.setViewVisibility(R.id.today, View.GONE)
        else {
            val f = DecimalFormat("#0.00")
            var value = context.getString(R.string.profile_today)
            value += ": " + f.format(time) + " " + context.getString(R.string.profile_hour)

            remoteViews.setViewVisibility(R.id.today, View.VISIBLE)
            remoteViews.setTextViewText(R.id.today, value)
        }

        // The views are pushed even when the line was hidden, so a zero result still clears an
        // older value on the widget.
        refreshWidgetView()
    }

    private fun refreshWidgetView() {
        val widgetManager = AppWidgetManager.getInstance(context)

        updateIssuesList()

        remoteViews.setViewVisibility(R.id.btn_widget_update, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.progress, View.GONE)
        if (appWidgetId == -1) widgetManager.updateAppWidget(componentName, remoteViews)
        else widgetManager.updateAppWidget(appWidgetId, remoteViews)

        // The list data refresh is delayed 250 ms so it runs after the new remote adapter is
        // attached. With -1 as the id it reaches every instance of componentName.
        Handler().postDelayed({
            widgetManager.notifyAppWidgetViewDataChanged(widgetIds(), R.id.listViewWidget)
        }, 250L)
    }

    companion object {
        private const val TAG = "TodaySpentTime"
    }
}
