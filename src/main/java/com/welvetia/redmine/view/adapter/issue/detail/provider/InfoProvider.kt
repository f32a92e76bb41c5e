/*
 * Fills the issue-detail info row from the Issue carried by an IssueDetailEntity, covering
 * description, dates, progress, status, people, watchers, spent time, version, category, tags and
 * sprint. convert hands the same view holder to one init helper per field, and each helper writes
 * only its own views, often hiding a whole group when the value is missing. Taps on the version,
 * assignee and author views reach onChildClick, which reads the Issue again from the adapter's
 * data by position. Tag edits and relation changes are not handled here; the tag list only posts
 * an EventBus event for a listener elsewhere.
 */
package com.welvetia.redmine.view.adapter.issue.detail.provider

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welvetia.redmine.R
import com.welvetia.redmine.domain.dto.issues.Category
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.domain.dto.issues.Watcher
import com.welvetia.redmine.domain.dto.issues.sprint.Sprint
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.domain.dto.versions.Version
import com.welvetia.redmine.domain.vo.EditIssueTagsEvent
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.domain.vo.Tag
import com.welvetia.redmine.other.CircleImageView
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.bold
import com.welvetia.redmine.other.extensions.dateRelative
import com.welvetia.redmine.other.extensions.spentHours
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.other.extensions.toBitmap
import com.welvetia.redmine.other.image.loader.ImageLoader
import com.welvetia.redmine.view.activity.CoworkersActivity
import com.welvetia.redmine.view.activity.TimeEntriesActivity
import com.welvetia.redmine.view.activity.VersionDetailActivity
import com.welvetia.redmine.view.adapter.IssueTagAdapter
import com.welvetia.redmine.view.custom.RedmineHtmlTextView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import org.greenrobot.eventbus.EventBus
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * Provider of Issue Description with Info.
 */
class InfoProvider : BaseItemProvider<IssueDetailEntity>() {
    companion object {
        /**
         * Placeholder text shown in place of any missing or non-positive value.
         */
        private const val EMPTY_VALUE = "-"
    }

    init {
        // Without this registration, taps on these three views would not reach onChildClick.
        addChildClickViewIds(R.id.tv_version, R.id.tv_assign, R.id.tv_author)
    }

    /**
     * Must match the view type that the owning multi-type adapter assigns to info entries, or this
     * provider is never picked for them.
     */
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.item_issue_detail_type_info

    override fun convert(helper: BaseViewHolder, item: IssueDetailEntity) {
        helper.run {
            // The hard cast means convert requires the entity's data to be an Issue; any other
            // type throws ClassCastException.
            val data = item.data as Issue
            initDescription(this, data.description)
            initDateStart(this, data.startDate)
            initDateUpdate(this, data.updatedOn)
            initDateEnd(this, data.dueDate)
            initDoneRatio(this, data.doneRatio)
            initEstimateHours(this, data.estimatedHours)
            initStatus(this, data.status)
            initAuthor(this, data.author)
            initExecutor(this, data.assignedTo)
            initCoworkers(this, data.watchers ?: listOf(), data.idIssue, data.project?.id.toString())
            initTotalSpentHours(this, data.totalSpentHours)
            initVersion(this, data.version)
            initCategory(this, data.category)
            initTags(this, data)
            initSprint(this, data.easySprint)
        }
    }

    private fun initSprint(helper: BaseViewHolder, easySprint: Sprint?) {
        // The text is reset to empty even when the group is hidden, so a recycled holder never
        // shows an earlier issue's sprint.
        helper.setGone(R.id.group_sprint, easySprint == null)
        helper.setText(R.id.tv_sprint, easySprint?.name ?: "")
    }

    private fun initTags(helper: BaseViewHolder, data: Issue) {
        val tags = data.tags
        // Null tags count as empty, so the list is hidden both when tags is null and when it holds
        // no entries.
        helper.setGone(R.id.recycler_view_tags, tags?.isEmpty() ?: true)
        // A new adapter and a new FlexboxLayoutManager are attached on every bind, so rows wrap
        // left to right as space allows.
        val adapter = IssueTagAdapter()
        helper.getView<RecyclerView>(R.id.recycler_view_tags).run {
            this.adapter = adapter
            val layoutManager = FlexboxLayoutManager(context)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            this.layoutManager = layoutManager
        }
        val mappedList = (tags ?: emptyList()).map { Tag(it, true) }.toMutableList()
        if (mappedList.isNotEmpty()) {
            // The trailing action entry is added only when real tags exist: two tags give three
            // items, with the action last; zero tags give an empty, hidden list.
            mappedList.add(Tag(context.getString(R.string.action_write), isActionAdd = true))
        }
        adapter.setNewInstance(mappedList)
        // Only the action entry reacts to taps; plain tag entries do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.getItem(position).isActionAdd) {
                EventBus.getDefault().post(
                    EditIssueTagsEvent(
                        0L
                    )
                )
            }
        }
    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: IssueDetailEntity, position: Int) {
        super.onChildClick(helper, view, data, position)
        // The issue comes from the adapter's list at this position, not from the data parameter,
        // and the method returns early when that entry or its data is null.
        val issue = getAdapter()?.data?.get(position)?.data as Issue? ?: return
        when (view.id) {
            // Version id and project id are passed as strings built with toString on nullable
            // values.
            R.id.tv_version -> VersionDetailActivity.start(
                context,
                issue.version?.id.toString(),
                issue.version?.name,
                issue.project?.id.toString()
            )

            // The assignee and author names both open that user's time entries; a null user does
            // nothing.
            R.id.tv_assign -> openSpentTimePage(issue.assignedTo)
            R.id.tv_author -> openSpentTimePage(issue.author)
        }
    }

    private fun initDescription(helper: BaseViewHolder, description: String?) {
        // The group is hidden for null or blank text, but the HTML is still set so the view never
        // keeps stale content.
        helper.setGone(R.id.group_description, description.isNullOrBlank())
        val tv = helper.getView<RedmineHtmlTextView>(R.id.tv_description)
        // HtmlHttpImageGetter lets images referenced in the HTML load into this text view.
        tv.setHtmlText(description ?: "", HtmlHttpImageGetter(tv))
        // Returning true marks the link tap as handled after the URL is sent to the browser.
        tv.setOnClickATagListener { _, _, href ->
            Utils.openUrlInBrowser(context, href)
            true
        }
    }

    private fun initDateStart(helper: BaseViewHolder, date: String?) {
        helper.setText(
            R.id.tv_date_start,
            if (!date.isNullOrEmpty()) date.dateRelative("yyyy-MM-dd") else EMPTY_VALUE
        )
    }

    private fun initDateUpdate(helper: BaseViewHolder, date: String?) {
        // The update time uses a full UTC timestamp pattern, unlike the start and due dates, and
        // passes 60 * 1000 = 60000 as the second argument to dateRelative.
        helper.setText(
            R.id.tv_date_update,
            if (!date.isNullOrEmpty()) date.dateRelative("yyyy-MM-dd'T'HH:mm:ss'Z'", 60 * 1000) else EMPTY_VALUE
        )
    }

    /**
     * Null, zero or negative estimates show "-"; 2.5 shows "2.5".
     */
    private fun initEstimateHours(helper: BaseViewHolder, hours: Double?) {
        helper.setText(
            R.id.tv_estimated_hours,
            if (hours != null && hours > 0.0) hours.toString() else EMPTY_VALUE
        )
    }

    private fun initDateEnd(helper: BaseViewHolder, date: String?) {
        helper.setText(
            R.id.tv_date_end,
            if (!date.isNullOrEmpty()) date.dateRelative("yyyy-MM-dd") else EMPTY_VALUE
        )
    }

    private fun initDoneRatio(helper: BaseViewHolder, ratio: Int) {
        // At exactly 100, both the ratio and the total spent hours turn bold; 75 shows "75 %" in
        // normal weight.
        val isComplete = ratio == 100
        helper.getView<TextView>(R.id.tv_done_ratio).run {
            bold(isComplete)
            text = "$ratio %"
        }
        // Only the weight is set here; initTotalSpentHours fills this view's text later in
        // convert.
        helper.getView<TextView>(R.id.tv_total_spent_hours).bold(isComplete)
    }

    private fun initStatus(helper: BaseViewHolder, status: Status?) {
        helper.setText(
            R.id.tv_status,
            if (status != null) status.name else EMPTY_VALUE
        )
    }

    private fun initAuthor(helper: BaseViewHolder, author: User?) {
        // With a null author, nothing in the author views is changed.
        author?.let {
            helper.setText(R.id.tv_author, it.name)
            addAvatarToView(it, helper.getView(R.id.author_image))
        }
    }

    private fun initCoworkers(
        helper: BaseViewHolder,
        users: List<Watcher>,
        issueId: String? = null,
        projectId: String? = null
    ) {
        val coworkersLayout = helper.getView<LinearLayout>(R.id.coworkers_layout)
        // Clearing first stops watcher views from piling up each time a recycled holder is bound
        // again.
        coworkersLayout.removeAllViews()
        helper
            .setGone(R.id.coworkers_layout, users.isEmpty())
            .setGone(R.id.tv_coworkers, users.isEmpty())
            .setText(R.id.tv_coworkers, "${string(R.string.watchers_title)}:")

        // Only the first three watchers get their own view, and firstOrNull returns null for an
        // empty list.
        val chunk = users.chunked(3).firstOrNull()
        chunk?.forEach { coworkersLayout.addView(createCoworkerView(it)) }
        // For five watchers this is 2, which adds one "others" entry; for two watchers it is -1,
        // so no extra entry appears.
        val more = users.size - 3
        if (more > 0) {
            coworkersLayout.addView(createCoworkerMoreView(more, issueId, projectId))
        }
    }

    private fun createCoworkerView(user: Watcher): View {
        val coworker = LayoutInflater.from(context).inflate(R.layout.item_view_coworker, null, false)
        coworker.findViewById<TextView>(R.id.name).text = user.name
        coworker.findViewById<ImageView>(R.id.image)
            .setImageBitmap(user.name?.toBitmap(60, 60))
        return coworker
    }

    /**
     * Reuses the coworker layout as a bold label in the secondary text color with its image
     * hidden, and opens the full watcher list for this issue and project when tapped.
     */
    private fun createCoworkerMoreView(countOthers: Int, issueId: String? = null, projectId: String? = null): View {
        val coworker = LayoutInflater.from(context).inflate(R.layout.item_view_coworker, null, false)
        val name = coworker.findViewById<TextView>(R.id.name)
        name.text = name.context.getString(R.string.issue_coworkers_others, countOthers.toString())
        name.typeface = Typeface.DEFAULT_BOLD
        name.setTextColor(Utils.getAttrColor(name.context, R.attr.textSecondaryColor))
        coworker.findViewById<View>(R.id.image).visibility = View.GONE
        coworker.setOnClickListener {
            CoworkersActivity.start(coworker.context, issueId, projectId)
        }
        return coworker
    }

    private fun initExecutor(helper: BaseViewHolder, user: User?) {
        // The whole assignee group is hidden when nobody is assigned.
        helper.setGone(R.id.group_assign, user == null)
        user?.let {
            helper.setText(R.id.tv_assign, it.name)
            addAvatarToView(it, helper.getView(R.id.assign_image))
        }
    }

    private fun initTotalSpentHours(helper: BaseViewHolder, totalSpentHours: Double?) {
        // A null total shows "-"; otherwise spentHours formats it.
        val hoursStr = totalSpentHours?.spentHours() ?: EMPTY_VALUE
        helper.setText(R.id.tv_total_spent_hours, hoursStr)
    }

    private fun initVersion(helper: BaseViewHolder, version: Version?) {
        helper.setGone(R.id.group_version, version == null)
        version?.let {
            helper.setText(R.id.tv_version, it.name)
            // The tracker background is applied only when a version exists.
            helper.setBackgroundResource(R.id.tv_version, R.drawable.draw_background_tracker)
        }
    }

    private fun initCategory(helper: BaseViewHolder, category: Category?) {
        // Sets the category name or "-", then hides both the value and its hint label.
        helper.setText(R.id.tv_category, category?.name ?: EMPTY_VALUE)
            .setGone(R.id.tv_category, true)
            .setGone(R.id.tv_category_hint, true)
    }

    private fun openSpentTimePage(user: User?) {
        // The user id is passed as a string, together with the display name.
        user?.let { TimeEntriesActivity.start(context, it.id.toString(), userName = it.name) }
    }

    private fun addAvatarToView(user: User, imageView: CircleImageView) {
        // Without avatar URLs, a 60x60 bitmap built from the name is used; otherwise the small
        // avatar URL goes to ImageLoader.
        if (user.avatarUrls == null) {
            imageView.setImageBitmap(user.name?.toBitmap(60, 60))
        } else {
            ImageLoader.load(imageView, user.avatarUrls?.small)
        }
    }
}
