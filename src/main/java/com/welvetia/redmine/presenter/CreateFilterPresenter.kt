/*
 * Backs a screen that creates a new issue filter or edits a saved one. onCreate either shows
 * create mode or loads the stored Filter and pushes each of its fields to the view. Picker results
 * come back through onActivityResult, onSelectedDate and the onSelected callbacks; each one
 * updates a field and then refreshes its label. clickSave copies every field onto the Filter and
 * persists it.
 */
package com.welvetia.redmine.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.DataEntity
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.issues.priority.Priority
import com.welvetia.redmine.domain.dto.projects.Project
import com.welvetia.redmine.domain.vo.Person
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toCalendar
import com.welvetia.redmine.other.extensions.toFormatted
import com.welvetia.redmine.other.extensions.print
import com.welvetia.redmine.view.BaseView
import java.util.Calendar

/**
 * Holds the user's current selections in memory. Nothing reaches the stored Filter until clickSave
 * runs.
 */
class CreateFilterPresenter(private val view: ICreateFilter) : BasePresenter()
{

	/**
	 * A null project, author, watcher or assignee means nothing is selected; the view then shows
	 * the no-select text.
	 */
	private var project: Project? = null
	private var author: Person? = null
	private var watcher: Person? = null
	private var assignTo: Person? = null
	private var trackers: List<Tracker> = arrayListOf()
	private var statuses: List<Status> = arrayListOf()
	private var priorities: List<Priority> = arrayListOf()

	/**
	 * In edit mode this is the filter loaded in onCreate. In create mode clickSave replaces it
	 * with a new instance.
	 */
	private var filter: Filter? = null


	/**
	 * Range bounds and the named option are kept side by side. dueDateOption holds an id from
	 * getDueDateOptions, never a display name.
	 */
	private var dueDateFrom: Calendar? = null
	private var dueDateTo: Calendar? = null
	private var dueDateOption: String? = null


	override fun onCreate(savedInstanceState: Bundle?)
	{
		// A filter id of -1 signals create mode; any other value is looked up as a stored filter.
		if (view.filterId() == -1L)
		{
			view.showModeCreate()
		}
		else
		{
			filter = IssueFilterManager.getItem(view.filterId())
			// If the id matches no stored filter, neither mode is shown and every field keeps its
			// default.
			if (filter != null)
			{
				// The filter stores the project id as a string; a non-numeric value becomes a null
				// id, while the name is kept.
				project = Project(filter!!.projectId?.toIntOrNull(), filter!!.project)
				showProject(project)

				author = Person(filter!!.authorId, filter!!.author)
				showAuthor(author)

				assignTo = Person(filter!!.assignToId, filter!!.assignTo)
				showAssignTo(assignTo)

				watcher = Person(filter!!.watcherId, filter!!.watcher)
				showCoworker(watcher)

				trackers = filter!!.trackers
				onSelectedTracker(trackers)

				statuses = filter!!.statuses
				onSelectedStatus(statuses)

				priorities = filter!!.priorities
				onSelectedPriority(priorities)

				// Dates are stored as yyyy-MM-dd, the same pattern clickSave writes back.
				dueDateFrom = filter!!.dueDateFrom?.toCalendar("yyyy-MM-dd")
				dueDateTo = filter!!.dueDateTo?.toCalendar("yyyy-MM-dd")
				dueDateOption = filter!!.dueDateOption
				refreshDueDate()

				view.showModeEdit(filter!!)
			}
		}
	}


	/**
	 * Replaces the selection and shows the names joined by print; a tracker with a null name
	 * contributes an empty string.
	 */
	fun onSelectedTracker(items: List<Tracker>)
	{
		trackers = items
		view.showTracker(trackers.map { it.name ?: "" }.print())
	}

	fun onSelectedStatus(items: List<Status>)
	{
		statuses = items
		view.showStatus(statuses.map { it.name ?: "" }.print())
	}

	fun onSelectedPriority(items: List<Priority>)
	{
		priorities = items
		view.showPriority(priorities.map { it.name ?: "" }.print())
	}


	fun clickSelectStatus()
	{
		// The current project id lets the selection page narrow its choices; it is null when no
		// project is chosen.
		view.openPageSelectStatus(project?.id?.toString(), statuses)
	}

	fun clickSelectTracker()
	{
		view.openPageSelectTracker(project?.id?.toString(), trackers)
	}

	fun clickSelectPriority()
	{
		view.openPageSelectPriority(project?.id?.toString(), priorities)
	}


	fun clickSave(text: String)
	{
		// In create mode a fresh Filter is registered under the given text before the fields are
		// copied onto it. In edit mode the loaded filter is updated in place, its name too.
		if (!view.isEditMode())
		{
			filter = Filter()
			IssueFilterManager.create(text, filter!!)
		}
		filter?.filterName = text

		filter?.authorId = author?.id
		filter?.author = author?.name

		filter?.assignToId = assignTo?.id
		filter?.assignTo = assignTo?.name

		filter?.watcher = watcher?.name
		filter?.watcherId = watcher?.id

		filter?.statuses = statuses
		filter?.trackers = trackers
		filter?.priorities = priorities

		filter?.project = project?.name
		filter?.projectId = project?.id?.toString()

		filter?.dueDateFrom = dueDateFrom?.toFormatted("yyyy-MM-dd")
		filter?.dueDateTo = dueDateTo?.toFormatted("yyyy-MM-dd")
		// When the view is in range mode the named option is dropped, while the from and to dates
		// are still written.
		filter?.dueDateOption = if (view.isDueDateRange()) null else dueDateOption

		filter?.save()
	}


	/**
	 * Each reset is followed by its display call, so the labels fall back to the no-select text
	 * and empty lists.
	 */
	fun clickClearFields()
	{
		author = null
		showAuthor(author)

		assignTo = null
		showAssignTo(assignTo)

		project = null
		showProject(project)

		watcher = null
		showCoworker(watcher)

		statuses = arrayListOf()
		onSelectedStatus(statuses)

		trackers = arrayListOf()
		onSelectedTracker(trackers)

		priorities = arrayListOf()
		onSelectedPriority(priorities)

		dueDateFrom = null
		dueDateTo = null
		dueDateOption = null
		refreshDueDate()
	}


	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		// A cancelled or failed picker result leaves the current selection unchanged.
		if (resultCode != Activity.RESULT_OK)
			return
		when (requestCode)
		{
			PROJECT_RESULT_CODE ->
			{
				val id = data?.getStringExtra("bundle_project_id")
				val name = data?.getStringExtra("bundle_project_name")
				project = Project(id?.toIntOrNull(), name)
				showProject(project)
			}
			ASSIGN_TO_RESULT_CODE ->
			{
				// The member pickers return arrays, and only the first entry is kept. An empty
				// array yields a Person with a null id and name, which displays as no selection.
				val id = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
				val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull()
				assignTo = Person(id, name)
				showAssignTo(assignTo)
			}
			AUTHOR_TO_RESULT_CODE ->
			{
				val id = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
				val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull()
				author = Person(id, name)
				showAuthor(author)
			}
			WATCHERS_RESULT_CODE ->
			{
				val id = data?.getStringArrayExtra("bundle_ids")?.firstOrNull()
				val name = data?.getStringArrayExtra("bundle_names")?.firstOrNull()
				watcher = Person(id, name)
				showCoworker(watcher)
			}
		}
	}


	/**
	 * Each request code passed here is matched by a branch in onActivityResult.
	 */
	fun clickSelectProject() = view.openPageSelectProject(PROJECT_RESULT_CODE)
	fun clickSelectAssignTo() = view.openPageSelectMember(ASSIGN_TO_RESULT_CODE, project?.id?.toString())
	fun clickSelectWatcher() = view.openPageSelectWatchers(WATCHERS_RESULT_CODE, project?.id?.toString(), arrayOf())
	fun clickSelectAuthor() = view.openPageSelectMember(AUTHOR_TO_RESULT_CODE, project?.id?.toString())


	fun clickSelectDueDateFrom()
	{
		// The picker opens on the stored date, or on today when none is set.
		val date = if (dueDateFrom != null) dueDateFrom!! else Calendar.getInstance()
		view.showSelectDatePicker(DUE_DATE_FROM_RESULT_CODE, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
	}

	fun clickSelectDueDateTo()
	{
		val date = if (dueDateTo != null) dueDateTo!! else Calendar.getInstance()
		view.showSelectDatePicker(DUE_DATE_TO_RESULT_CODE, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
	}


	private fun showAuthor(author: Person?)
	{
		// A missing person or a null name both fall back to the localized no-select text.
		val name = author?.name ?: string(R.string.issue_create_no_select)
		view.showAuthor(name)
	}


	private fun showAssignTo(user: Person?)
	{
		val name = user?.name ?: string(R.string.issue_create_no_select)
		view.showAssignTo(name)
	}


	private fun showCoworker(user: Person?)
	{
		val name = user?.name ?: string(R.string.issue_create_no_select)
		view.showWatchers(name)
	}


	private fun showProject(project: Project?)
	{
		val name = project?.name ?: string(R.string.issue_create_no_select)
		view.showProject(name)
	}


	/**
	 * month follows Calendar's zero-based numbering, so 0 is January. The time-of-day fields keep
	 * the current clock time.
	 */
	fun onSelectedDate(code: Int, year: Int, month: Int, day: Int)
	{
		val date = Calendar.getInstance().apply {
			this.set(Calendar.YEAR, year)
			this.set(Calendar.MONTH, month)
			this.set(Calendar.DAY_OF_MONTH, day)
		}
		when (code)
		{
			// An unrecognized code leaves both dates untouched, but the labels are still
			// refreshed.
			DUE_DATE_FROM_RESULT_CODE -> dueDateFrom = date
			DUE_DATE_TO_RESULT_CODE   -> dueDateTo = date
		}
		refreshDueDate()
	}


	private fun refreshDueDate()
	{
		val dateFrom = dueDateFrom?.toFormatted("dd.MM.yyyy") ?: string(R.string.issue_create_no_select)
		view.showDueDateFrom(dateFrom)

		val dateTo = dueDateTo?.toFormatted("dd.MM.yyyy") ?: string(R.string.issue_create_no_select)
		view.showDueDateTo(dateTo)

		// The checkbox is set only when dueDateOption matches a known id; a null or unknown id
		// unchecks it.
		val option = getDueDateOptions().firstOrNull { it.id() == dueDateOption }
		view.showDueDateOption(option?.name() ?: string(R.string.issue_create_no_select))

		if (option != null)
			view.showDueDateOptionChecked(true)
		else
			view.showDueDateOptionChecked(false)
	}

	fun clickSelectDueDateOptions()
	{
		val selected = getDueDateOptions().firstOrNull { it.id() == dueDateOption }
		// A null name would appear as an empty entry, keeping the list aligned with
		// getDueDateOptions.
		val items = getDueDateOptions().map { it.name() ?: "" }
		view.openPageSelectDueDateOptions(selected?.name(), items)
	}

	fun onSelectedDueDateOption(option: String)
	{
		// Maps the chosen display name back to its id. A name that matches nothing sets the option
		// to null, which clears it.
		dueDateOption = getDueDateOptions().firstOrNull { it.name() == option }?.id()
		refreshDueDate()
	}

	/**
	 * The ids are what gets persisted; the names are localized strings, rebuilt on every call.
	 */
	private fun getDueDateOptions(): List<DataEntity> = listOf(
		DataEntity("all", string(R.string.filter_due_date_all_time)),
		DataEntity("is_not_null", string(R.string.filter_due_date_is_not_empty)),
		DataEntity("is_null", string(R.string.filter_due_date_is_empty)))


	// region view
	interface ICreateFilter : BaseView
	{
		// Returns -1 for a new filter, otherwise the id of the stored filter to edit.
		fun filterId(): Long

		fun isEditMode(): Boolean
		// Consulted only in clickSave, to decide whether the named due-date option is saved.
		fun isDueDateRange(): Boolean

		fun showLoading()
		fun hideLoading()

		fun showProject(project: String)
		fun showAuthor(author: String)
		fun showAssignTo(assignTo: String)
		fun showWatchers(name: String)
		fun showTracker(name: String)
		fun showStatus(name: String)
		fun showPriority(name: String)
		fun showDueDateFrom(date: String)
		fun showDueDateTo(date: String)
		fun showDueDateOption(option: String)
		fun showDueDateOptionChecked(isChecked: Boolean)

		fun showModeCreate()
		fun showModeEdit(filter: Filter)

		fun openPageSelectProject(resultCode: Int)
		fun openPageSelectPriority(projectId: String?, selected: List<Priority>)
		fun openPageSelectStatus(projectId: String?, selected: List<Status>)
		fun openPageSelectTracker(projectId: String?, selected: List<Tracker>)
		fun openPageSelectWatchers(resultCode: Int, projectId: String?, ids: Array<String>)
		fun openPageSelectMember(resultCode: Int, projectId: String?)
		fun showSelectDatePicker(resultCode: Int, year: Int, month: Int, day: Int)
		fun openPageSelectDueDateOptions(selected: String?, list: List<String>)

	}
	// endregion


	companion object
	{
		private const val TAG = "CreateFilterPresenter"

		// The values are distinct, so onActivityResult and onSelectedDate can each route a result
		// to exactly one field.
		const val PROJECT_RESULT_CODE = 0
		const val ASSIGN_TO_RESULT_CODE = 1
		const val AUTHOR_TO_RESULT_CODE = 3
		const val WATCHERS_RESULT_CODE = 4
		const val DUE_DATE_FROM_RESULT_CODE = 5
		const val DUE_DATE_TO_RESULT_CODE = 6
	}

}
