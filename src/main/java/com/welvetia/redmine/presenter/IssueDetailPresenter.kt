/*
 * Presents one issue screen. It loads the issue by the view's id, then its project form fields,
 * and maps both into rows for the view. Afterwards it loads the issue at the other end of each
 * relation and replaces the relations row. User actions on comments, attachments, watchers,
 * relations and favorites each send one request and, on success, reload the issue through
 * onRefresh or fetchIssueDetail. Each request shows the loading state first, hides it in both
 * callbacks, routes errors through ErrorRouteHelper and is passed to addSubscription. The last
 * loaded issue is kept so the watcher picker can open with the current watcher ids.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.MimeTypeMap

import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.custom_fields.CustomField
import com.welvetia.redmine.domain.dto.issues.Issue
import com.welvetia.redmine.domain.dto.issues.relations.Relation
import com.welvetia.redmine.domain.mapper.IssueDetailMapper
import com.welvetia.redmine.domain.repository.CustomFieldRepository
import com.welvetia.redmine.domain.vo.IssueDetailEntity
import com.welvetia.redmine.other.extensions.logE
import com.welvetia.redmine.view.BaseView

import java.io.File

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class IssueDetailPresenter(private val view: IIssueDetail) : BasePresenter() {
    private val customFieldRepository by lazy { CustomFieldRepository(api) }

    /**
     * Replaced on each detail response, even when the response carries no issue; null until the
     * first response arrives.
     */
    private var issue: Issue? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        onRefresh()
    }

    /**
     * A null or whitespace-only id only logs, so no request is sent with a blank id.
     */
    fun onRefresh() {
        view.issueId.takeIf { !it.isNullOrBlank() }?.let {
            view.showLoading()
            fetchIssueDetail()
        } ?: logE("Issue id is null or empty")
    }

    /**
     * Fields are fetched only when the response holds an issue; the rows need both responses, so
     * showData waits for the fields callback.
     */
    private fun fetchIssueDetail() {
        view.showLoading()
        api.getIssueDetail(view.issueId)
            .subscribe(
                { issue ->
                    this.issue = issue.issue
                    issue.issue?.let { i ->
                        fetchIssueFields(
                            i.project?.id.toString(),
                            i.idIssue
                        ) { customFields, customFieldsValues ->

                            val data = IssueDetailMapper(
                                view.showFirstNewComment(),
                                customFields,
                                customFieldsValues
                            ).map(issue)
                            // The mapper gets the whole response plus both field lists; when the
                            // field lookup fails both lists are empty and the rows are still
                            // shown.
                            view.showData(data)

                            // Started once the rows are shown, so the relations row is there to
                            // be replaced.
                            checkRelationIssueDependencies(i.relations ?: arrayListOf()) { list ->
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // Relations whose other issue could not be loaded keep a null
                                    // oppositeIssue and are dropped here, so the row lists only
                                    // resolved ones.
                                    view.updateDataItem(IssueDetailEntity(13, list.filter { relation -> relation.oppositeIssue !== null }))
                                }, 100)
                            }
                        }
                        // Receives the raw issue directly, separate from the mapped rows.
                        view.showIssueDetail(i)
                    }
                    // Runs when the detail response is handled; the field and relation lookups
                    // started above report through their own callbacks.
                    view.hideLoading()
                },
                {
                    ErrorRouteHelper.route(view, it)
                    view.hideLoading()
                }
            )
            .also(::addSubscription)
    }

    private fun fetchIssueFields(
        projectId: String?,
        issueId: String?,
        action: (customFields: List<CustomField>, customFieldsValues: List<CustomField>) -> Unit
    ) {
        // An empty map is passed as the extra query data.
        api.getIssueFields(projectId, issueId, HashMap())
            .subscribe(
                { fields ->
                    fields?.formAttributes?.let { attr ->
                        val customFields = attr.issue?.customFields ?: arrayListOf()
                        val customFieldsValues = attr.customFieldsValues ?: arrayListOf()

                        action(customFields, customFieldsValues)
                    } ?: action(arrayListOf(), arrayListOf())
                },
                {
                    // Failure still calls action with two empty lists before routing the error, so
                    // the caller builds its rows either way.
                    action(arrayListOf(), arrayListOf())
                    ErrorRouteHelper.route(view, it)
                }
            )
            .also(::addSubscription)
    }

    fun addCommentIssue(note: String) {
        // A blank note returns before any loading state or request.
        if (note.isBlank()) {
            return
        }
        view.showLoading()
        // Sent as the single form field issue[notes] to the edit endpoint.
        val data = mutableMapOf<String, String>().apply { put("issue[notes]", note) }
        api.let {
            it.getIssueEdit(view.issueId, data)
                .subscribe(
                    {
                        Log.i(TAG, "Success")
                        view.showSuccessAddedComments()
                        view.hideLoading()
                    },
                    {
                        Log.i(TAG, "Error")
                        ErrorRouteHelper.route(view, it)
                        view.hideLoading()
                    }
                )
                .also(::addSubscription)
        }
    }

    fun addFilesToIssue(tokens: Map<String, String>) {
        view.showLoading()
        // For example, tokens {"/sdcard/a/photo.jpg" to "t1"} give
        // {"issue":{"uploads":[{"token":"t1","filename":"photo.jpg","content_type":"image/jpeg"}]}}.
        val body: String = getGenerateAttachmentData(tokens)

        api.getIssueAttachFiles(view.issueId, body.toRequestBody())
            .subscribe(
                {
                    Log.i(TAG, "Success")
                    // Reloads through onRefresh so the new attachments appear.
                    onRefresh()
                    view.hideLoading()
                },
                {
                    Log.i(TAG, "Error")
                    ErrorRouteHelper.route(view, it)
                    view.hideLoading()
                }
            )
            .also(::addSubscription)
    }

    fun deleteAttachmentFile(id: String?) {
        view.showLoading()
        api.getIssueDeleteAttachFile(id)
            .subscribe(
                {
                    // Reloads through onRefresh, which checks the view's id again before fetching.
                    onRefresh()
                    view.hideLoading()
                },
                {
                    Log.i(TAG, "Error")
                    ErrorRouteHelper.route(view, it)
                    view.hideLoading()
                }
            )
            .also(::addSubscription)
    }

    fun deleteRelation(id: String?) {
        view.showLoading()
        api.getRelationRemove(id)
            .subscribe(
                {
                    onRefresh()
                    view.hideLoading()
                },
                {
                    Log.i(TAG, "Error")
                    ErrorRouteHelper.route(view, it)
                    view.hideLoading()
                }
            )
            .also(::addSubscription)
    }

    // Loads the issue on the other side of each relation; action runs once all of them have answered
    private fun checkRelationIssueDependencies(positions: List<Relation>, action: (List<Relation>) -> Unit) {
        var list = arrayListOf<Relation>()
        positions.forEach {
            // Picks the id on the other side: when viewing issue 42, a relation 42→57 and a
            // relation 57→42 both fetch 57. The view's id is parsed as an Int for this comparison.
            val idRelation = if (view.issueId?.toInt() == it.issueId) {
                it.issueToId
            } else {
                it.issueId
            }
            Log.i(TAG, "Relation ID: $idRelation")
            // Each lookup answers on its own, so list fills in the order the answers arrive, not
            // in the order of positions.
            fetchIssue(idRelation.toString()) { issue ->
                it.oppositeIssue = issue
                list.add(it)

                // Equal last indexes mean equal sizes: with three relations, the third answer
                // makes both 2 and fires action. A failed lookup answers with null and still
                // counts. With no relations nothing is fetched and action never runs.
                if (positions.lastIndex == list.lastIndex) {
                    action(list)
                }
            }
        }
    }

    fun clickAddCoworker() {
        // Watchers without an id go in as 0; before the first load issue is null and the array is
        // empty.
        val listId = IntArray(issue?.watchers?.size ?: 0)
        issue?.watchers?.forEachIndexed { index, watcher ->
            listId[index] = watcher.id ?: 0
        }
        view.openCoworkersPage(issue?.project?.id.toString(), listId)
    }

    fun onResultSelectedCoworkers(ids: IntArray?) {
        // A null result returns without a request.
        ids ?: return
        view.showLoading()

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Adds one repeated issue[watcher_user_ids][] part per selected id.
        ids.forEach { builder.addFormDataPart("issue[watcher_user_ids][]", it.toString()) }

        // An empty selection adds no parts in the loop, so this blank issue[watcher_user_ids]
        // field still names the field, and OkHttp's build() needs at least one part.
        if (ids.isEmpty()) {
            builder.addFormDataPart("issue[watcher_user_ids]", "")
        }
        api.let {
            it.getIssueEdit(view.issueId, builder.build())
                .subscribe(
                    {
                        Log.i(TAG, "Success")
                        // Reloads with fetchIssueDetail so issue and its watchers are refreshed.
                        fetchIssueDetail()
                        view.hideLoading()
                    },
                    {
                        view.hideLoading()
                        Log.i(TAG, "Error")
                        ErrorRouteHelper.route(view, it)
                    }
                )
                .also(::addSubscription)
        }
    }

    private fun getGenerateAttachmentData(tokens: Map<String, String>): String {
        val uploads = JSONArray()

        // Keys are file paths and values are upload tokens; only the last path segment is sent as
        // the filename.
        for ((key, value) in tokens) {
            val fileName = key
            val token = value
            val upload = JSONObject()
            try {
                upload.put("token", token)
                upload.put("filename", File(fileName).name)
                // getMimeType gives null for an unknown extension, and org.json removes a key put
                // with null, so that upload has no content_type.
                upload.put("content_type", getMimeType(fileName))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The object is added even if a put failed, holding whatever fields were set before
            // the failure.
            uploads.put(upload)
        }

        val issue = JSONObject()
        val root = JSONObject()

        // Any failure while building the wrapper returns "{}".
        return try {
            issue.put("uploads", uploads)
            root.put("issue", issue)
            root.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            "{}"
        }
    }

    /**
     * Errors call action(null), so every lookup reaches action, which the relation count relies
     * on.
     */
    private fun fetchIssue(id: String?, action: (Issue?) -> Unit) {
        api.getIssueDetail(id)
            .subscribe(
                { action(it.issue) },
                { action(null) }
            )
            .also(::addSubscription)
    }

    private fun getMimeType(fileUrl: String): String? {
        // Reads the extension from the name as a URL, e.g. "photo.jpg" gives "jpg", which the
        // singleton maps to a MIME type.
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
    }

    /**
     * id is the favorite target passed by the caller, not view.issueId; success reloads with
     * fetchIssueDetail to show the new state.
     */
    fun removeFromFavorite(id: String) {
        view.showLoading()
        api.getIssueRemoveFromFavorite(id)
            .subscribe(
                {
                    fetchIssueDetail()
                    view.hideLoading()
                },
                {
                    view.hideLoading()
                    ErrorRouteHelper.route(view, it)
                }
            )
            .also(::addSubscription)
    }

    /**
     * Same flow as removeFromFavorite, using the add endpoint.
     */
    fun addToFavorite(id: String) {
        view.showLoading()

        api.getIssueAddToFavorite(id)
            .subscribe(
                {
                    fetchIssueDetail()
                    view.hideLoading()
                },
                {
                    view.hideLoading()
                    ErrorRouteHelper.route(view, it)
                }
            )
            .also(::addSubscription)
    }

    companion object {
        private const val TAG = "IssuesDetailPresenter"
    }

    /**
     * Everything the presenter asks of the screen.
     */
    interface IIssueDetail : BaseView {

        /**
         * Must parse as an Int when the issue has relations, since the relation check converts it.
         */
        val issueId: String?

        val projectId: String?

        fun showFirstNewComment(): Boolean

        /**
         * Receives the full list of mapped rows.
         */
        fun showData(list: List<IssueDetailEntity>)

        /**
         * Used for the relations row only, after showData has run.
         */
        fun updateDataItem(newItem: IssueDetailEntity)

        fun showLoading()

        fun hideLoading()

        fun showIssueDetail(issue: Issue)

        fun showSuccessAddedTime()

        fun showSuccessAddedComments()

        /**
         * Called with the project id as text and the current watcher ids.
         */
        fun openCoworkersPage(projectId: String, ids: IntArray)
    }
}
