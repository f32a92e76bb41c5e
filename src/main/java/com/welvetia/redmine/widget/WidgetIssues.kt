/*
 * Receives the widget broadcasts and builds the issues widget. Each update picks the light or dark
 * layout, hands it to WidgetDataManager to fill, wires the settings, logo, refresh and list-row
 * clicks, and pushes it. A click on a list row comes back here as a CLICK_LIST broadcast that
 * carries the issue id, and that issue is opened. onUpdate runs an update for each widget id, and
 * an update broadcast reaching onReceive also runs one with -1, meaning every instance.
 */
package com.welvetia.redmine.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import com.welvetia.redmine.R
import com.welvetia.redmine.other.ThemeUtils
import com.welvetia.redmine.view.activity.IssueDetailActivity
import com.welvetia.redmine.view.activity.LoginActivity
import com.welvetia.redmine.widget.config.WidgetConfigureActivity

class WidgetIssues : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.i(LOG, "onUpdate")

        for (widgetId in appWidgetIds)
            updateAll(context, widgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Log.i(LOG, "onDeleted")
    }

    override fun onEnabled(context: Context) {
        Log.i(LOG, "onEnabled")
    }

    override fun onDisabled(context: Context) {
        Log.i(LOG, "onDisabled")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class dispatches the standard widget actions first. For ACTION_APPWIDGET_UPDATE
        // with an ids extra, that dispatch calls onUpdate, so the branch below then repeats the
        // update for all instances with -1.
        super.onReceive(context, intent)

        Log.i(LOG, "onReceive")

        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, WidgetIssues::class.java))
        // With no widget placed, custom actions such as CLICK_LIST are ignored.
        if (ids.size == 0) return

        if (intent.action != null) {
            Log.i(LOG, "Action = " + intent.action)

            when (intent.action) {
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> updateAll(context, -1)
                "com.welvetia.redmine.widget.action.CLICK_LIST" -> {
                    // The id comes from the clicked row's fill-in intent, merged into the list
                    // template. It is -1 when missing, and openIssue ignores that value.
                    openIssue(context, intent.getIntExtra("bundle_issue_id", -1))
                }
            }
        }
    }

    private fun updateAll(context: Context, appWidgetId: Int) {
        Log.d(LOG, "Update all")

        val theme = ThemeUtils.getCurrentTheme()
        // Light is the default: theme 0 keeps it, 1 picks the dark layout, and any other value
        // stays light.
        var views = RemoteViews(context.packageName, R.layout.widget_layout_issues_light)

        when (theme) {
            0 -> views = RemoteViews(context.packageName, R.layout.widget_layout_issues_light)
            1 -> views = RemoteViews(context.packageName, R.layout.widget_layout_issues_dark)
        }

        val componentName = ComponentName(context, WidgetIssues::class.java)
        // The manager keeps this same views object, so any push it makes after this method returns
        // also carries the click handlers set below.
        WidgetDataManager(views, context, componentName, appWidgetId)

        // FLAG_IMMUTABLE exists only from API 23. The list template below stays mutable, as
        // immutable templates do not merge the rows' fill-in extras.
        val flag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

        // Settings
        var intent: Intent = Intent(context, WidgetConfigureActivity::class.java)
        intent.action = "com.welvetia.redmine.widget.action.CLICK_SETTINGS"
        // All four pending intents use request code 0. They stay distinct because each has a
        // different action, and FLAG_UPDATE_CURRENT replaces the extras of a matching one.
        var pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, flag)
        views.setOnClickPendingIntent(R.id.btn_widget_setting, pendingIntent)

        // Logo
        intent = Intent(context, LoginActivity::class.java)
        intent.action = "com.welvetia.redmine.widget.action.CLICK_LOGO"
        pendingIntent = PendingIntent.getActivity(context, 0, intent, flag)
        views.setOnClickPendingIntent(R.id.logo, pendingIntent)

        // Refresh data
        intent = Intent(context, WidgetIssues::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // This broadcast returns to this provider, whose onReceive passes it to onUpdate for these
        // ids and also updates every instance.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag)
        views.setOnClickPendingIntent(R.id.btn_widget_update, pendingIntent)

        // Template for issues list
        intent = Intent(context, WidgetIssues::class.java)
        intent.action = "com.welvetia.redmine.widget.action.CLICK_LIST"
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        views.setPendingIntentTemplate(R.id.listViewWidget, pendingIntent)

        val widgetManager = AppWidgetManager.getInstance(context)
        // Same -1 rule as WidgetDataManager: every instance of this provider, or else only the
        // given widget.
        if (appWidgetId == -1) widgetManager.updateAppWidget(componentName, views)
        else widgetManager.updateAppWidget(appWidgetId, views)
    }

    private fun openIssue(context: Context, issueId: Int) {
        if (issueId != -1) {
            val intent = IssueDetailActivity.createIntent(context, issueId.toString())
            // Required because this context belongs to a broadcast receiver, not an activity, and
            // starting an activity from it needs a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    companion object {
        const val LOG = "WidgetIssues"
    }
}
