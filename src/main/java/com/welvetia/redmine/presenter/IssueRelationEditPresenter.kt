/*
 * Creates a relation from the current issue to another issue. onCreate loads the current issue,
 * which supplies the project id and the subtitle, and fills the relation-type choices.
 * onSelectRelationType maps the chosen label back to a RelationType. onClickSelectIssue opens an
 * issue picker for the project, and onSelectedIssue loads the picked issue as the target. create
 * sends the current id, the target id, the type and the delay to the API. selectedType, issueToId
 * and projectId carry the state between these calls.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log

import com.welvetia.redmine.R
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.relations.RelationType
import com.welvetia.redmine.other.extensions.string
import com.welvetia.redmine.view.BaseView

class IssueRelationEditPresenter(
    private val view: IRelationEdit
) : BasePresenter() {

    private val TAG = "IssueRelationEditPresenter"


    /**
     * This is the type used until the user picks one, and the fallback when a label is not found.
     */
    private var selectedType: RelationType = RelationType.RELATES

    /**
     * The values are the labels the user sees, and onSelectRelationType looks up the type by
     * label, so each label must be distinct. The order of the list passed to the view follows the
     * hash map's iteration order, not the order written here.
     */
    private val relationsMap: MutableMap<RelationType, String> = hashMapOf(
        RelationType.RELATES to string(R.string.issue_relation_related),
        RelationType.DUPLICATES to string(R.string.issue_relation_duplicates),
        RelationType.DUPLICATED to string(R.string.issue_relation_duplicated),
        RelationType.BLOCKS to string(R.string.issue_relation_blocks),
        RelationType.BLOCKED to string(R.string.issue_relation_blocked),
        RelationType.PRECEDES to string(R.string.issue_relation_precedes),
        RelationType.FOLLOWS to string(R.string.issue_relation_follows),
        RelationType.COPIED_TO to string(R.string.issue_relation_copied_to),
        RelationType.COPIED_FROM to string(R.string.issue_relation_copied_from),
        RelationType.DUPLICATED to string(R.string.issue_relation_duplicated),
        RelationType.START_TO_START to string(R.string.issue_relation_start_to_start),
        RelationType.FINISH_TO_FINISH to string(R.string.issue_relation_finish_to_finish),
        RelationType.START_TO_FINISH to string(R.string.issue_relation_start_to_finish)
    )

    private var issueToId: String? = null

    private var projectId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // This fetch sets projectId. Until it returns, onClickSelectIssue only logs and does
        // nothing.
        fetchIssue(view.issueId())

        view.showRelationsType(relationsMap.values.toMutableList())
        // The delay input stays hidden until FOLLOWS or PRECEDES is chosen.
        view.visibilityDelayInput(false)
        view.showIssueTitle(string(R.string.issue_create_no_select))
    }

    fun onSelectRelationType(type: String) {
        // Reverse lookup: the label equal to the FOLLOWS string gives FOLLOWS, and any label that
        // matches nothing gives RELATES.
        selectedType = relationsMap.entries.find { it.value == type }?.key ?: RelationType.RELATES

        // Only these two types show the delay input. Its value is read through view.delay() in
        // create.
        view.visibilityDelayInput(
            selectedType in arrayOf(
                RelationType.FOLLOWS,
                RelationType.PRECEDES
            )
        )

        view.showSelectedRelation(type)
    }

    fun onSelectedIssue(id: String) {
        fetchIssue(id)
    }

    fun onClickSelectIssue() {
        if (projectId.isNullOrEmpty()) {
            Log.i(TAG, "Project ID is null or empty!")
            return
        }

        // projectId is non-empty at this point; the "" fallback only satisfies the non-null
        // parameter.
        view.showChoiceIssuePage(projectId ?: "")
    }

    fun create() {
        view.showLoading()
        // issueToId stays null until an issue other than the current one has been passed to
        // fetchIssue, and it is sent as it is.
        addSubscription(
            api.getRelationCreate(view.issueId(), issueToId, selectedType, view.delay())
                .subscribe(
                    {
                        view.hideLoading()
                        view.showSuccessCreated()
                    },
                    {
                        ErrorRouteHelper.route(view, it)
                        view.hideLoading()
                    }
                )
        )
    }

    private fun fetchIssue(id: String?) {
        if (id.isNullOrEmpty()) return
        // Set before the request, so the target id changes even if the fetch fails; the current
        // issue itself is never the target.
        if (id != view.issueId()) issueToId = id

        view.showLoading()
        addSubscription(
            api.getIssueDetail(id)
                .subscribe({ response ->
                    response.issue?.apply {

                        // Every loaded issue overwrites projectId, including a picked target. The
                        // next picker therefore opens for that issue's project.
                        this@IssueRelationEditPresenter.projectId = project?.id.toString()

                        // A different issue becomes the chosen target's title. The current issue,
                        // for example id 42 with subject "Crash", becomes the subtitle "#42:
                        // Crash".
                        if (idIssue != view.issueId()) {
                            view.showIssueTitle(subject ?: string(R.string.issue_create_no_select))
                        } else {
                            view.showSubtitle("#${this.id}: ${subject}")
                        }
                    }
                    view.hideLoading()
                }, {
                    ErrorRouteHelper.route(view, it)
                    view.hideLoading()
                })
        )
    }

    interface IRelationEdit : BaseView {

        fun showIssueTitle(issue: String)

        fun issueId(): String?

        fun showLoading()

        fun hideLoading()

        fun showRelationsType(relations: List<String>)

        fun showChoiceIssuePage(projectId: String)

        fun showSuccessCreated()

        fun delay(): String

        fun showSubtitle(text: String)

        fun showSelectedRelation(type: String)

        /**
         * Called with no argument, this hides the input.
         */
        fun visibilityDelayInput(show: Boolean = false)
    }

}
