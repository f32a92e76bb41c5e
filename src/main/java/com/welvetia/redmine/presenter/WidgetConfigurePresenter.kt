/*
 * Backs the widget settings screen by keeping the current tracker, status, priority, project,
 * author and assignee picks in memory and mirroring each change into the stored
 * WidgetConfiguration. Each onSelected… handler and changed changeType follow one path: update the
 * in-memory pick, fetch the stored configuration, change it, redraw all rows through showConfig,
 * then save. The click handlers pass the in-memory picks to the view's dialogs, and the author and
 * assignee pickers need a project id first. onCreate loads the stored picks, so before it runs the
 * lists are empty and the entities null.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.WidgetConfiguration
import com.welvetia.redmine.domain.dto.DataEntity
import com.welvetia.redmine.domain.dto.Entity
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.view.BaseView

class WidgetConfigurePresenter(private val view: IWidgetConfigure) : BasePresenter() {

    companion object {
        private const val TAG = "WidgetConfigurePresenter"
    }

    /**
     * Picks handed to the selection dialogs as their selected entries; filled from storage in
     * onCreate, replaced by each onSelected… call and emptied by clearFilter.
     */
    private var selectedTracker: List<Entity> = mutableListOf()
    private var selectedStatus: List<Entity> = mutableListOf()
    private var selectedPriority: List<Entity> = mutableListOf()
    private var selectedProject: Entity? = null
    private var selectedAssignTo: Entity ? = null
    private var selectedAuthor: Entity? = null

    /**
     * Placeholder text for any row with nothing chosen, resolved once when the presenter is built.
     */
    private val noSelected = string(R.string.issue_create_no_select)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without a login nothing is loaded and the view gets errorUnauthorized;
        // showFinishedInitParams is still called in both cases.
        if (!App.preference.logined) {
            view.errorUnauthorized()
        } else {
            val configuration = WidgetConfiguration.getConfig()

            selectedTracker = configuration.getTrackerList()
            selectedStatus = configuration.getStatusList()
            selectedPriority = configuration.getPriorityList()

            // An entity is rebuilt only when the stored id is present; a missing name becomes an
            // empty string, so the id alone decides whether something counts as chosen.
            configuration.projectId?.let {
                selectedProject = DataEntity(it, configuration.project?:"")
            }
            configuration.assignToId?.let {
                selectedAssignTo = DataEntity(it, configuration.assignTo?:"")
            }
            configuration.authorId?.let{
                selectedAuthor = DataEntity(it, configuration.author?:"")
            }

            showConfig(configuration)
        }
        view.showFinishedInitParams()
    }

    fun clickSelectTracker() {
        view.showTrackerDialog(selectedTracker)
    }

    fun clickSelectStatus() {
        view.showStatusDialog(selectedStatus)
    }

    fun clickSelectPriority() {
        view.showPriorityDialog(selectedPriority)
    }

    fun clickSelectAssignTo() {
        // id() on a null project yields null, which counts as empty, so both a missing project and
        // an empty id end in the error message instead of the picker.
        if (!selectedProject?.id().isNullOrEmpty()) {
            selectedProject?.id()?.let {
                view.openSelectedAssignTo(it)
            }
        } else {
            view.showError(string(R.string.issue_create_select_project))
        }
    }
    fun clickSelectAuthor() {
        if (!selectedProject?.id().isNullOrEmpty()) {
            selectedProject?.id()?.let {
                view.openSelectedAuthor(it)
            }
        } else {
            view.showError(string(R.string.issue_create_select_project))
        }
    }

    fun onSelectedTracker(list: List<Tracker>) {
        selectedTracker = list

        val config = WidgetConfiguration.getConfig()
        config.trackerList = list
        showConfig(config)
        config.save()
    }

    fun onSelectedStatus(list: List<Status>) {
        selectedStatus = list

        val config = WidgetConfiguration.getConfig()
        config.statusList = list
        showConfig(config)
        config.save()
    }

    fun onSelectedPriority(list: List<Priority>) {
        selectedPriority = list

        val config = WidgetConfiguration.getConfig()
        config.priorityList = list
        showConfig(config)
        config.save()
    }

    /**
     * An empty or null id clears the in-memory project, but the name and id are still written to
     * the configuration as given.
     */
    fun onSelectedProject(id: String?, name: String?) {
        selectedProject = if (!id.isNullOrEmpty()) {
            DataEntity(id, name?:"")
        } else {
            null
        }
        val config = WidgetConfiguration.getConfig()
        config.project = name
        config.projectId = id
        // The assignee picker is opened per project id, so a stored assignee is dropped whenever
        // the project changes; the stored author is kept.
        config.assignToId = null
        config.assignTo = null
        showConfig(config)
        config.save()
    }

    fun onSelectedAuthor(id: String?, name: String?) {
        selectedAuthor = if (!id.isNullOrEmpty()) {
            DataEntity(id, name?:"")
        } else {
            null
        }
        val config = WidgetConfiguration.getConfig()
        config.author = name
        config.authorId = id
        showConfig(config)
        config.save()
    }

    fun onSelectedAssignTo(id: String?, name: String?) {
        selectedAssignTo = if (!id.isNullOrEmpty()) {
            DataEntity(id, name?:"")
        } else {
            null
        }
        val config = WidgetConfiguration.getConfig()
        config.assignTo = name
        config.assignToId = id
        showConfig(config)
        config.save()
    }

    /**
     * The in-memory picks are reset and the rows redrawn from a freshly constructed
     * WidgetConfiguration at once, while the stored configuration is cleared only 350 ms later on
     * the main thread.
     */
    fun clearFilter() {
        Handler(Looper.getMainLooper()).postDelayed({
            WidgetConfiguration.clearConfig()
        }, 350)
        selectedTracker = mutableListOf()
        selectedStatus = mutableListOf()
        selectedPriority = mutableListOf()
        selectedProject = null
        selectedAssignTo = null
        selectedAuthor = null
        val config = WidgetConfiguration()
        showConfig(config)
    }

    /**
     * Joins the names with ", " in list order, e.g. Bug and Feature give "Bug, Feature"; a null or
     * empty list gives the noSelected text.
     */
    private fun getSelectedEntityTitle(list: List<Entity>?): String {
        val title = StringBuilder()
        if (!list.isNullOrEmpty()) {
            list.forEachIndexed { index, it ->
                title.append(it.name())
                if (index != list.lastIndex) {
                    title.append(", ")
                }
            }
        } else {
            title.append(noSelected)
        }
        return title.toString()
    }

    /**
     * Only TYPE_MY_TASKS and TYPE_PROJECT_TASKS are acted on; any other value, or the type already
     * stored, changes nothing and saves nothing.
     */
    fun changeType(type: Int) {
        if (type == WidgetConfiguration.TYPE_MY_TASKS) {
            val config = WidgetConfiguration.getConfig()
            if (config.type != type) {
                // Switching to my tasks drops project, assignee and author from both the
                // configuration and memory; tracker, status and priority picks stay.
                config.project = null
                config.projectId = null
                config.assignTo = null
                config.assignToId = null
                config.author = null
                config.authorId = null
                selectedProject = null
                selectedAssignTo = null
                selectedAuthor = null
                config.type = type
                showConfig(config)
                config.save()
            }
        } else if (type == WidgetConfiguration.TYPE_PROJECT_TASKS) {
            val config = WidgetConfiguration.getConfig()
            if (config.type != type) {
                config.type = type
                showConfig(config)
                config.save()
            }
        }
    }

    interface IWidgetConfigure : BaseView {
        fun showTracker(tracker: String)
        fun showStatus(status: String)
        fun showPriority(priority: String)
        fun showProject(project: String)
        fun showAssignTo(name: String)
        fun showAuthor(name: String)
        fun showTrackerDialog(selected: List<Entity>)
        fun showPriorityDialog(selected: List<Entity>)
        fun showStatusDialog(selected: List<Entity>)
        fun showFinishedInitParams()
        fun openSelectedAuthor(projectId: String)
        fun openSelectedAssignTo(projectId: String)
        fun showType(type: Int)
        fun hideLoading()
        fun showLoading()
    }

    /**
     * Redraws every row from the given configuration, not from the in-memory fields, so callers
     * update the configuration first; null names and empty lists show noSelected.
     */
    private fun showConfig(config: WidgetConfiguration) {
        view.showProject(config.project?:noSelected)
        view.showAuthor(config.author?:noSelected)
        view.showAssignTo(config.assignTo?:noSelected)
        view.showType(config.type)
        view.showPriority(getSelectedEntityTitle(config.getPriorityList()))
        view.showStatus(getSelectedEntityTitle(config.getStatusList()))
        view.showTracker(getSelectedEntityTitle(config.getTrackerList()))
    }
}
