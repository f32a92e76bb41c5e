/*
 * Loads the data for the issues widget: it builds a filtered issue query from the stored
 * WidgetConfiguration, caches and passes on the raw JSON, then totals today's logged hours.
 * onRefresh shows the loading state and runs fetchIssues, which starts fetchTodayTimeStats only on
 * success; that request hides loading when it ends, while an issue error hides loading and skips
 * the total. Filters use the f[], op[...] and v[...][] query form, filled by addFilterParams and
 * addQueryParam into one shared map and list.
 */
package com.welvetia.redmine.presenter

import android.util.Log
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.db.WidgetConfiguration
import com.welvetia.redmine.domain.dto.Entity
import com.welvetia.redmine.domain.dto.ids
import com.welvetia.redmine.other.DateUtils
import com.welvetia.redmine.view.BaseView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WidgetPresenter(private val mView: IWidget) : BasePresenter() {

    companion object {
        private const val TAG = "WidgetPresenter"
        /**
         * Caps the number of issues requested through the limit parameter.
         */
        private const val LIMIT_ITEM = 50
    }

    fun onRefresh() {
        mView.showLoading()
        fetchIssues()
    }

    private fun fetchIssues() {
        val configuration = WidgetConfiguration.getConfig()
        val queryMap = HashMap<String, String>()
        val filters = mutableListOf<String>()
        if (configuration.projectId != null) {
            queryMap["project_id"] = configuration.projectId!!
        }
        addFilterParams(configuration.getTrackerList(), queryMap, filters, "tracker_id")
        addFilterParams(configuration.getStatusList(), queryMap, filters, "status_id")
        addFilterParams(configuration.getPriorityList(), queryMap, filters, "priority_id")
        configuration.authorId?.let {
            addQueryParam(queryMap, filters, "author_id", it)
        }
        // addQueryParam returns Unit, so the elvis branch runs only when no assignee id is stored,
        // and the query then filters by the current user with "me".
        configuration.assignToId?.let {
            addQueryParam(queryMap, filters, "assigned_to_id", it)
        }?:addQueryParam(queryMap, filters, "assigned_to_id", "me")
        queryMap["limit"] = LIMIT_ITEM.toString()

        addSubscription(
            // The query is written out as it stands, so the ids packed into one value by
            // addFilterParams reach the server as repeated v[tag][] parameters.
            api.getIssuesFilterJson(
                (queryMap.map { "${it.key}=${it.value}" } + filters.map { "f[]=$it" }).joinToString("&")
            )
                .subscribe({ data ->
                    App.preference.widgetIssuesJson = data.toString()
                    mView.showIssuesJson(data.toString())
                    // Time stats are requested only after the issues arrive, and hiding the
                    // loading state is left to that request.
                    fetchTodayTimeStats()
                }, {
                    mView.hideLoading()
                    Log.i(TAG, "Error")
                    ErrorRouteHelper.route(mView, it)
                })
        )
    }

    private fun fetchTodayTimeStats() {
        val params = HashMap<String, String>()
        params["user_id"] = "me"
        params["limit"] = "20"
        addSubscription(
            api.getTimeReport(params)
                .subscribe({ timeEntriesDto ->
                    var todaySpent = 0.0

                    // Only entries among the 20 returned for the current user whose spent date is
                    // today are added, and their hours must be non-null.
                    timeEntriesDto?.timeEntries?.forEach {
                        if (isToday(it.spentOn)) {
                            todaySpent += it.hours!!
                        }
                    }

                    mView.showTodaySpentTime(todaySpent)
                    mView.hideLoading()
                }, {
                    ErrorRouteHelper.route(mView, it)
                    mView.hideLoading()
                })
        )
    }

    private fun isToday(date: String?): Boolean {
        val now = Calendar.getInstance()
        val nowToday = Date().apply { time = now.timeInMillis }

        var strToday = false
        try {
            // A null or non yyyy-MM-dd date throws inside the try and yields false, so such
            // entries stay out of the total.
            val spentDate = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date)
            strToday = DateUtils.isToday(spentDate)
        } catch (ex: Exception ) {
            ex.printStackTrace()
        }
        return strToday
    }

    /**
     * For ids 1 and 2 with tag tracker_id the builder holds v[tracker_id][]=1&v[tracker_id][]=2;
     * dropping the first 16 characters (key plus '=') leaves 1&v[tracker_id][]=2 under key
     * v[tracker_id][], which joins back to the full text. The tag is listed once in filters with
     * operator =; an empty list adds nothing.
     */
    private fun addFilterParams(list: List<Entity>, params: HashMap<String, String>, filters: MutableList<String>, tag: String) {
        val builder = StringBuilder()
        val ids = list.ids()
        if (!ids.isNullOrEmpty()) {
            val firstKey = "v[$tag][]"
            filters.add(tag)
            params["op[$tag]"] = "="
            ids.forEachIndexed { index, it ->
                builder.apply {
                    append("v[$tag][]=").append(it)
                    if (index != ids.lastIndex) {
                        append("&")
                    }
                }
            }

            // the first "v[tag][]=" prefix is dropped, the key carries it
            params[firstKey] = builder.substring(firstKey.length + 1)
        } else {
            Log.i(TAG, "Filter params for $tag is null or empty")
        }
    }

    /**
     * Adds a single-value equality filter: the key goes into filters and its value is stored under
     * v[key][].
     */
    private fun addQueryParam(params: HashMap<String, String>, filters: MutableList<String>, key: String, value: String) {
        filters.add(key)
        params["v[$key][]"] = value
        params["op[$key]"] = "="
    }

    interface IWidget: BaseView {
        fun showIssuesJson(json: String?)
        fun showTodaySpentTime(time: Double)
        fun showLoading()
        fun hideLoading()
        fun showEmptyList()
    }
}
