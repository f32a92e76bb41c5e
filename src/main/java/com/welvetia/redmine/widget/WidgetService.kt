/*
 * Hands the widget list a factory built with the application context, the request intent and the
 * priority colour map, read each time a factory is made.
 */
package com.welvetia.redmine.widget

import android.content.Intent
import android.widget.RemoteViewsService
import com.welvetia.redmine.domain.db.manager.IssuePriorityManager

/**
 * Gives the home-screen widget's list its rows (WidgetListAdapter).
 */
class WidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        WidgetListAdapter(applicationContext, intent, IssuePriorityManager.getColorMap())
}
