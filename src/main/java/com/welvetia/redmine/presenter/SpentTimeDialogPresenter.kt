/*
 * Drives the dialog for logging or editing spent time on an issue or project. On creation it loads
 * the time entry activities and, when an issue id is given, the issue itself. Loading the issue
 * shows its done ratio and reloads the activities for the issue's project. recordTime sends the
 * form as a create or update request and, once that succeeds, writes the done ratio back before
 * reporting the entered time in milliseconds. issueActivityList and projectId are shared by these
 * request chains, so the activity index chosen in the view refers to whichever list was loaded
 * last.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.time_entry.TimeEntryActivity
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.logI
import com.welvetia.redmine.view.BaseView
import com.orm.SugarRecord
import io.reactivex.Completable
import java.util.Date
import java.util.concurrent.TimeUnit

class SpentTimeDialogPresenter(private val view: ISpentTime) : BasePresenter() {

    /**
     * Activities offered in the view. The view's selected position indexes this list, so it must
     * match what showTimeActivities last displayed.
     */
    private var issueActivityList: List<TimeEntryActivity> = mutableListOf()

    /**
     * Starts as the view's project id and is replaced by the issue's project id once fetchIssue
     * succeeds.
     */
    private var projectId: String? = view.projectId()

    /** Set once the issue's done ratio has been shown, so only a loaded ratio is written back. */
    private var doneRatioLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both requests start together. When fetchIssue succeeds it calls
        // fetchProjectTimeEntryActivity again with the issue's project.
        fetchProjectTimeEntryActivity()
        fetchIssue()
    }

    fun recordTime() {
        view.showLoading()
        val map = hashMapOf<String, String>()
        // Issue and project ids are sent only when present, while hours, date and comment are
        // always sent.
        if(view.issueId() != null){
            map["time_entry[issue_id]"] = view.issueId().toString()
        }
        if(view.projectId() != null){
            map["time_entry[project_id]"] = view.projectId().toString()
        }
        if(view.isBillable()){
            map["time_entry[easy_is_billable]"] = "1"
        }
        map["time_entry[hours]"] = view.time()
        map["time_entry[spent_on]"] = view.spentOn().dateFormatted("yyyy-MM-dd")
        map["time_entry[comments]"] = view.comment()
        // activity_id is added only when activities have loaded and the selected entry has an id.
        // The selected position must lie within the list.
        if (issueActivityList.isNotEmpty()) {
            val idActivity = issueActivityList[view.selectedActivityPosition()].idActivity
            if (idActivity != null) {
                map["time_entry[activity_id]"] = idActivity.toString()
            }
        }
        // On success the loader stays up until addDoneIssue finishes; only the error path hides it
        // here.
        val subscription = routeRequest(map).subscribe({
            addDoneIssue()
        }, {
            ErrorRouteHelper.route(view, it)
            view.hideLoading()
        })
        addSubscription(subscription)
    }

    private fun fetchProjectTimeEntryActivity(){
        // The project's own activity list is tried first. An empty result, or a missing project
        // id, falls back to the global activities.
        if (!projectId.isNullOrEmpty()) {
            view.showLoading()
            val subscription = api.timeEntryActivity(projectId ?: "").subscribe({ response ->
                view.hideLoading()
                issueActivityList = response.timeEntryActivities ?: emptyList()
                if (issueActivityList.isEmpty()) {
                    fetchAllTimeEntryActivity()
                } else view.showTimeActivities(issueActivityList)
            }, { error ->
                ErrorRouteHelper.route(view, error)
                view.hideLoading()
            })
            addSubscription(subscription)
        }else fetchAllTimeEntryActivity()
    }
    private fun fetchAllTimeEntryActivity(){
        // Activities cached locally by Sugar ORM are used without a request. Only an empty cache
        // triggers the global request, whose result is then saved with updateInTx.
        val allTimeActivity: MutableList<TimeEntryActivity> =
            SugarRecord.listAll(TimeEntryActivity::class.java)
        if (allTimeActivity.isNotEmpty()) {
            issueActivityList = allTimeActivity
            view.showTimeActivities(allTimeActivity)
        } else {
            view.showLoading()
            val subscription = api.timeEntryActivity().subscribe({ response ->
                view.hideLoading()
                // A null list leaves issueActivityList and the view unchanged and only hides the
                // loader.
                response.timeEntryActivities?.let { list ->
                    issueActivityList = list
                    view.showTimeActivities(list)
                    SugarRecord.updateInTx(list)
                }
            }, { error ->
                ErrorRouteHelper.route(view, error)
                view.hideLoading()
            })
            addSubscription(subscription)
        }
    }

    private fun fetchIssue() {
        if (!view.issueId().isNullOrBlank()) {
            val subscription = api.getIssueDetail(view.issueId()).subscribe({ response ->
                response.issue?.let { issue ->
                    var doneRatio = issue.doneRatio
                    // The ratio is shown divided by ten with integer division, so 70 becomes 7 and
                    // 45 becomes 4.
                    if (doneRatio != 0) {
                        doneRatio /= 10
                    }
                    view.showDoneRatio(doneRatio)
                    doneRatioLoaded = true
                    projectId = response.issue?.project?.id?.toString()
                    fetchProjectTimeEntryActivity()
                }
            }, {
                ErrorRouteHelper.route(view, it)
                // Without issue details the done ratio control is hidden and doneRatioLoaded stays
                // false, so addDoneIssue sends no ratio.
                view.hideDoneRatio()
            })
            addSubscription(subscription)
        } else view.hideDoneRatio()
    }

    private fun addDoneIssue() {
        val time = transformTime()
        logI("Transformed timer timer: $time millis")
        // Runs only after the time entry was saved. The ratio is written back only for an issue
        // whose ratio was shown.
        if (view.issueId() != null && doneRatioLoaded) {
            val map = hashMapOf<String, String>()
            map["issue[done_ratio]"] = view.doneRatio().toString()
            val subscribe = api.getIssueEdit(view.issueId(), map).subscribe({
                view.showSuccessAddedTime(time)
                view.hideLoading()
            }, {
                // The time entry is already saved, so success is still reported before the edit
                // error is routed.
                view.hideLoading()
                view.showSuccessAddedTime(time)
                ErrorRouteHelper.route(view, it)
            })
            addSubscription(subscribe)
        } else {
            view.showSuccessAddedTime(time)
            view.hideLoading()
        }
    }

    private fun routeRequest(params: Map<String, String>): Completable {
        // A non-empty time entry id turns the request into an update of that entry; otherwise a
        // new entry is created.
        return if (!view.timeEntryId().isNullOrEmpty()) {
            api.getTimeEntryUpdate(view.timeEntryId(), params)
        } else api.getTimeCreate(params)
    }

    private fun transformTime(): Long {
        // Decimal hours, e.g. "1.5" or "1,5" gives 90 minutes, 5400000 ms; fractions of a minute
        // are dropped.
        if (view.isDigitTimeFormat()) {
            val toDouble = view.time().replace(',', '.').toDouble() * 60
            return TimeUnit.MINUTES.toMillis(toDouble.toLong())
        }
        // In colon format the hours come from the first segment and the minutes from the last. For
        // example, "2:30" gives 7200000 + 1800000 = 9000000 ms, and "3" gives 10800000 ms.
        return view.time().split(":").let { list ->
            if (list.isNotEmpty()) {
                val hours = TimeUnit.HOURS.toMillis(list.first().toLong())
                if (list.size > 1) {
                    val minutes = TimeUnit.MINUTES.toMillis(list.last().toLong())
                    return@let hours + minutes
                }
                hours
            } else 0L
        }
    }

    /**
     * Implemented by the dialog view, which supplies the form values and receives the results.
     */
    interface ISpentTime : BaseView {
        fun time(): String
        fun spentOn(): Date
        fun comment(): String
        fun selectedActivityPosition(): Int
        fun doneRatio(): Int
        fun showSuccessAddedTime(time: Long)
        fun showTimeActivities(list: List<TimeEntryActivity>)
        fun showDoneRatio(value: Int)
        fun hideDoneRatio()
        fun isDigitTimeFormat(): Boolean
        fun showLoading()
        fun hideLoading()
        fun projectId(): String?
        fun timeEntryId(): String?
        fun issueId(): String?
        fun isBillable(): Boolean
    }
}
