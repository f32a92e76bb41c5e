/*
 * Wraps a RedmineApi client so each Model call forwards its arguments to the matching API request
 * and composes the result with a shared scheduler transformer. With that transformer the request
 * is subscribed on the io scheduler and its results are delivered on the Android main thread. The
 * one piece of shared state is the mutable api field. The login methods replace it with a client
 * built from the given server address and credentials, and every later call reads the field when
 * it is made. Most methods pass their arguments through unchanged. getIssueFields and setTags
 * first build a JSON body, and getRelationCreate first converts its enum argument.
 */
package com.welvetia.redmine.domain

import com.welvetia.redmine.domain.api.GraphQLQuery
import com.welvetia.redmine.domain.api.RedmineApi
import com.welvetia.redmine.domain.api.RedmineApiClient
import com.welvetia.redmine.domain.dto.crm.checklists.ChecklistCRM
import com.welvetia.redmine.domain.dto.crm.contacts.ContactDetailCRM
import com.welvetia.redmine.domain.dto.crm.contacts.ContactsCRM
import com.welvetia.redmine.domain.dto.crm.deals.DealCategoriesDto
import com.welvetia.redmine.domain.dto.crm.deals.DealDetailDto
import com.welvetia.redmine.domain.dto.crm.deals.DealStatusDto
import com.welvetia.redmine.domain.dto.crm.deals.DealsCRM
import com.welvetia.redmine.domain.dto.custom_fields.CustomFieldsDto
import com.welvetia.redmine.domain.dto.enumerations.EnumerationsDto
import com.welvetia.redmine.domain.dto.issues.IssueCategoriesDto
import com.welvetia.redmine.domain.dto.issues.IssueDetailDto
import com.welvetia.redmine.domain.dto.issues.IssuesDto
import com.welvetia.redmine.domain.dto.issues.attachment.AttachmentDto
import com.welvetia.redmine.domain.dto.issues.fields.FormAttributes
import com.welvetia.redmine.domain.dto.issues.priority.PriorityDto
import com.welvetia.redmine.domain.dto.issues.relations.RelationDto
import com.welvetia.redmine.domain.dto.issues.relations.RelationType
import com.welvetia.redmine.domain.dto.issues.relations.RelationsDto
import com.welvetia.redmine.domain.dto.issues.sprint.SprintsDto
import com.welvetia.redmine.domain.dto.issues.status.IssuesStatusDto
import com.welvetia.redmine.domain.dto.issues.tracker.TrackerDto
import com.welvetia.redmine.domain.dto.memberships.MembershipsDto
import com.welvetia.redmine.domain.dto.news.NewsDto
import com.welvetia.redmine.domain.dto.principals.PrincipalsDto
import com.welvetia.redmine.domain.dto.projects.ProjectDetailDto
import com.welvetia.redmine.domain.dto.projects.ProjectsDto
import com.welvetia.redmine.domain.dto.push.PushSubscribe
import com.welvetia.redmine.domain.dto.queries.CustomQueryDto
import com.welvetia.redmine.domain.dto.search.SearchDto
import com.welvetia.redmine.domain.dto.time_entry.TimeEntriesDto
import com.welvetia.redmine.domain.dto.time_entry.TimeEntryActivitiesDto
import com.welvetia.redmine.domain.dto.user.UserDto
import com.welvetia.redmine.domain.dto.versions.VersionDetail
import com.welvetia.redmine.domain.dto.versions.VersionDto
import com.welvetia.redmine.domain.dto.wiki.WikiPageDetail
import com.welvetia.redmine.domain.dto.wiki.WikiPagesDto
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Every overridden method returns either an Observable composed with apply() or a Completable
 * composed with applyCompletable(), so callers get results on the main thread without choosing
 * schedulers themselves.
 */
class ModelImpl : Model {

    /**
     * The transformers live in the companion object, so other classes can compose the same
     * threading onto their own streams without an instance of this class.
     */
    companion object {
        /**
         * subscribeOn(io) runs the upstream subscription, and with it the request, on the io
         * thread pool. observeOn(mainThread) moves onNext, onError and onComplete to the Android
         * main thread, so subscribers may touch views. unsubscribeOn(io) runs disposal of the
         * upstream off the main thread.
         */
        fun <T> apply(): ObservableTransformer<T, T> {
            return ObservableTransformer {
                it
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
            }
        }

        /**
         * Same threading as apply(), for Single sources, which emit one value or an error.
         */
        fun <T> applySingle(): SingleTransformer<T, T> {
            return SingleTransformer {
                it
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
            }
        }

        /**
         * Completable version of the same threading, used by the calls here that report only
         * success or failure.
         */
        fun applyCompletable(): CompletableTransformer {
            return CompletableTransformer {
                it
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
            }
        }
    }

    /**
     * Starts as the client from RedmineApiClient.api() with no arguments. The three login methods
     * that take a url reassign it. Each method calls the field when it is invoked, so a stream
     * built before a login stays bound to the client that existed when it was built.
     */
    private var api: RedmineApi = RedmineApiClient.api()

    /**
     * params are handed to the API unchanged; empty values are not removed here.
     */
    override fun getIssues(params: Map<String, String>): Observable<IssuesDto> {
        return api.getIssues(params).compose(apply())
    }

    /**
     * The spread operator passes each filter string as a separate vararg element instead of as one
     * array argument.
     */
    override fun getIssuesFilterJson(params: Map<String, String>, vararg filter: String): Observable<JsonObject> {
        return api.getIssuesJson(params, *filter).compose(apply())
    }

    /** [query] goes out as written, e.g. `f[]=tracker_id&v[tracker_id][]=1&v[tracker_id][]=2`. */
    override fun getIssuesFilterJson(query: String): Observable<JsonObject> {
        // The query is appended to the relative path without encoding. An empty query therefore
        // gives "issues.json?".
        return api.getIssuesJson("issues.json?$query").compose(apply())
    }

    /**
     * A null id is passed to the API as is; this class does not check it.
     */
    override fun getIssueDetail(id: String?): Observable<IssueDetailDto> {
        return api.getIssueDetail(id).compose(apply())
    }

    override fun getIssueCreate(projectId: String, requestBody: RequestBody): Observable<IssueDetailDto> {
        return api.getIssueCreate(projectId, requestBody).compose(apply())
    }

    /**
     * This overload sends the edit as a string map; the overload below it sends a prepared
     * RequestBody instead.
     */
    override fun getIssueEdit(id: String?, params: Map<String, String>): Completable {
        return api.getIssueEdit(id, params).compose(applyCompletable())
    }

    override fun getIssueEdit(id: String?, requestBody: RequestBody): Completable {
        return api.getIssueEdit(id, requestBody).compose(applyCompletable())
    }

    /**
     * Attaches files through a prebuilt RequestBody, which may be null, and completes without
     * returning the updated issue.
     */
    override fun getIssueAttachFiles(id: String?, params: RequestBody?): Completable {
        return api.getIssueAttachFiles(id, params).compose(applyCompletable())
    }

    override fun getIssueDeleteAttachFile(id: String?): Completable {
        return api.getIssueDeleteAttachFile(id).compose(applyCompletable())
    }

    override fun issueTrackers(): Observable<TrackerDto> {
        return api.issueTrackers().compose(apply())
    }

    override fun issuePriorities(): Observable<PriorityDto> {
        return api.issuePriorities().compose(apply())
    }

    override fun issueStatus(): Observable<IssuesStatusDto> {
        return api.issueStatus().compose(apply())
    }

    override fun getIssueVersions(projectId: String?): Observable<VersionDto> {
        return api.getIssueVersions(projectId).compose(apply())
    }

    override fun getIssueVersionDetail(versionId: String?): Observable<VersionDetail> {
        return api.getIssueVersionDetail(versionId).compose(apply())
    }

    override fun getIssueCategories(projectId: String?): Observable<IssueCategoriesDto> {
        return api.getIssueCategories(projectId).compose(apply())
    }

    override fun getIssueCategoryDelete(id: String?): Completable {
        return api.getIssueCategoryDelete(id).compose(applyCompletable())
    }

    override fun getIssueCategoryCreate(id: String?, params: Map<String, String>): Completable {
        return api.getIssueCategoryCreate(id, params).compose(applyCompletable())
    }

    override fun getIssueCategoryEdit(id: String?, params: Map<String, String>): Completable {
        return api.getIssueCategoryEdit(id, params).compose(applyCompletable())
    }

    /**
     * getIssueFavoriteSwitch calls its own endpoint, while the add and remove methods below map to
     * getIssueFavorite and getIssueUnFavorite.
     */
    override fun getIssueFavoriteSwitch(id: String?): Completable {
        return api.getIssueFavoriteSwitch(id).compose(applyCompletable())
    }

    override fun getIssueAddToFavorite(id: String?): Completable {
        return api.getIssueFavorite(id).compose(applyCompletable())
    }

    override fun getIssueRemoveFromFavorite(id: String?): Completable {
        return api.getIssueUnFavorite(id).compose(applyCompletable())
    }

    /**
     * Builds the body {"issue": {...}} from params. An entry whose value is null is dropped, not
     * sent as JSON null. Every other value is sent as its toString() text, so tracker_id = 3 (an
     * Int) goes out as "3".
     */
    override fun getIssueFields(projectId: String?, issueId: String?, params: Map<String, Any?>): Observable<FormAttributes> {
        val json = JsonObject()
        val issue = JsonObject()
        params.entries.filter { it.value != null }.forEach {
            issue.addProperty(it.key, it.value.toString())
        }
        json.add("issue", issue)
        // A null or empty issueId selects the project-level form request. Otherwise the request
        // for that issue is used, with named arguments so projectId and json reach the right
        // parameters.
        return when {
            issueId.isNullOrEmpty() -> api.getIssueFields(projectId, json)
            else -> api.getIssueFields(issueId = issueId ?: "", projectId = projectId, json = json)
        }.compose(apply())
    }

    override fun getIssueTags(): Observable<List<String>> {
        return api.getIssueAutocompleteTags().compose(apply())
    }

    override fun getIssueAutocompleteSprint(issueId: String): Observable<List<JsonElement>> {
        return api.getIssueAutocompleteSprint(issueId).compose(apply())
    }

    override fun getIssueSprints(issueId: String): Observable<SprintsDto> {
        return api.getIssueSprints(issueId).compose(apply())
    }

    /**
     * Sends the complete tag list for one issue in a body like {"entity": {"tag_list": ["a","b"],
     * "id": "42", "klass": "issue"}}. An empty tags list sends an empty array. The server's
     * resulting tag list is emitted.
     */
    override fun setTags(issueId: String, tags: List<String>): Observable<List<String>> {
        val root = JsonObject()
        val tagList = JsonObject()
        val listString = JsonArray()
        tags.forEach { listString.add(it) }
        tagList.add("tag_list", listString)
        tagList.addProperty("id", issueId)
        tagList.addProperty("klass", "issue")
        root.add("entity", tagList)
        return api.setTagsToIssue(root).compose(apply())
    }

    /**
     * Lists all relations of one issue. getRelation below fetches a single relation by its own id.
     */
    override fun getRelationsIssue(issueId: String?): Observable<RelationsDto> {
        return api.getRelationsIssue(issueId).compose(apply())
    }

    override fun getRelation(id: String?): Observable<RelationDto> {
        return api.getRelation(id).compose(apply())
    }

    /**
     * The relation type is sent as its enum name in lower case, for example RELATES becomes
     * "relates". Renaming an enum constant changes the value sent to the server. Case conversion
     * uses the root locale, so the result does not depend on the device's language.
     */
    override fun getRelationCreate(issueId: String?, issueToId: String?, relationType: RelationType, delay: String): Completable {
        return api.getRelationCreate(issueId, issueToId, relationType.name.lowercase(Locale.ROOT), delay).compose(applyCompletable())
    }

    /**
     * Removes a relation by the relation's id, not by either issue's id.
     */
    override fun getRelationRemove(id: String?): Completable {
        return api.getRelationRemove(id).compose(applyCompletable())
    }

    override fun getAttachment(id: String?): Observable<AttachmentDto> {
        return api.getAttachment(id).compose(apply())
    }

    /**
     * Adds and removes watchers by user id. findWatchers below searches for candidate users.
     */
    override fun addWatcher(issueId: String?, userId: String?): Completable {
        return api.addWatcher(issueId, userId).compose(applyCompletable())
    }

    override fun removeWatcher(issueId: String?, userId: String?): Completable {
        return api.removeWatcher(issueId, userId).compose(applyCompletable())
    }

    /**
     * Builds a GraphQL request from the issue id and the search text via
     * GraphQLQuery.newAvailableWatchers. The raw JsonObject response is emitted without mapping to
     * a DTO.
     */
    override fun findWatchers(issueId: String, query: String): Observable<JsonObject> {
        return api.findWatchers(GraphQLQuery.newAvailableWatchers(issueId, query)).compose(apply())
    }

    override fun getCustomQueries(params: Map<String, String>): Observable<CustomQueryDto> {
        return api.getCustomQueries(params).compose(apply())
    }

    /**
     * Creates a time entry from a string map and completes without returning the created entry.
     */
    override fun getTimeCreate(params: Map<String, String>): Completable {
        return api.getTimeCreate(params).compose(applyCompletable())
    }

    override fun getTimeReport(params: Map<String, String>): Observable<TimeEntriesDto> {
        return api.getTimeReport(params).compose(apply())
    }

    /**
     * Updates the time entry with this id using the same kind of string map as creation.
     */
    override fun getTimeEntryUpdate(id: String?, params: Map<String, String>): Completable {
        return api.getTimeEntryUpdate(id, params).compose(applyCompletable())
    }

    override fun getTimeEntryDelete(id: String?): Completable {
        return api.getTimeEntryDelete(id).compose(applyCompletable())
    }

    override fun timeEntryActivity(): Observable<TimeEntryActivitiesDto> {
        return api.timeEntryActivity().compose(apply())
    }

    /**
     * Overload limited to one project's activities; the no-argument version above requests the
     * global list.
     */
    override fun timeEntryActivity(projectId: String): Observable<TimeEntryActivitiesDto> {
        return api.timeEntryActivity(projectId).compose(apply())
    }

    override fun getProjects(params: Map<String, String>): Observable<ProjectsDto> {
        return api.getProjects(params).compose(apply())
    }

    override fun getProjectDetail(id: String?): Observable<ProjectDetailDto> {
        return api.getProjectDetail(id).compose(apply())
    }

    /**
     * Project memberships for project id, with paging or filter options taken from params.
     */
    override fun getMembershipsForProject(id: String?, params: Map<String, String>): Observable<MembershipsDto> {
        return api.getMembershipsForProject(id, params).compose(apply())
    }

    override fun getProjectCreate(params: Map<String, String>): Completable {
        return api.getProjectCreate(params).compose(applyCompletable())
    }

    override fun getProjectEdit(id: String?, params: Map<String, String>): Completable {
        return api.getProjectEdit(id, params).compose(applyCompletable())
    }


    /**
     * These overloads add the tracker ids as varargs, spread into the API call alongside the form
     * params.
     */
    override fun getProjectCreate(params: Map<String, String>, vararg trackers: String): Completable {
        return api.getProjectCreate(params, *trackers).compose(applyCompletable())
    }

    override fun getProjectEdit(id: String?, params: Map<String, String>, vararg trackers: String): Completable {
        return api.getProjectEdit(id, params, *trackers).compose(applyCompletable())
    }

    override fun currentUser(): Observable<UserDto> {
        return api.currentUser().compose(apply())
    }

    override fun getUser(id: String?): Observable<UserDto> {
        return api.getUser(id).compose(apply())
    }

    override fun getParticipants(params: Map<String, String>): Observable<PrincipalsDto> {
        return api.getParticipants(params).compose(apply())
    }

    /**
     * The client is rebuilt from login, password and url as soon as this method is called, before
     * any subscription. It stays in place even if the request then fails.
     */
    override fun getLoginBasicAuth(url: String, login: String, password: String): Observable<ResponseBody> {
        api = RedmineApiClient.api(login, password, url)
        return api.loginBasicAuth().compose(apply())
    }

    /**
     * Unlike the overload above, this one reuses the current client and sends the credentials in
     * params.
     */
    override fun getLoginBasicAuth(params: Map<String, String>): Observable<ResponseBody> {
        return api.getLoginBasicAuth(params).compose(apply())
    }

    /**
     * Uses whatever client is current, so it depends on an earlier method having set up the
     * client's credentials.
     */
    override fun loginBasicAuthApiKey(): Observable<ResponseBody> {
        return api.loginBasicAuthApiKey().compose(apply())
    }

    /**
     * Rebuilds the client from basic credentials, then confirms them by requesting the current
     * user.
     */
    override fun getLogin(url: String, login: String, password: String): Observable<UserDto> {
        api = RedmineApiClient.api(login, password, url)
        return api.currentUser().compose(apply())
    }

    /**
     * Both branches build the client from url, login and password and request the current user.
     * code only selects the branch: a non-empty code takes the inline branch, and null or empty
     * delegates to getLogin above.
     */
    override fun getLogin(url: String, login: String, password: String, code: String?): Observable<UserDto> {
        return if (!code.isNullOrEmpty()) {
            api = RedmineApiClient.api(login, password, url)
            api.currentUser().compose(apply())
        } else
            getLogin(url, login, password)
    }

    /**
     * Same as getLogin, but the client is built from an API key instead of a login and password.
     */
    override fun getLoginApiKey(url: String, key: String): Observable<UserDto> {
        api = RedmineApiClient.api(key, url)
        return api.currentUser().compose(apply())
    }

    /**
     * Registers a push token described by params and emits the server's subscription record.
     */
    override fun sendPushToken(params: Map<String, String>): Observable<PushSubscribe> {
        return api.pushSubscribe(params).compose(apply())
    }

    /**
     * Unsubscribes the given token; a null token is passed through to the API.
     */
    override fun pushUnsubscribe(token: String?): Observable<PushSubscribe> {
        return api.pushUnsubscribe(token).compose(apply())
    }

    override fun getSearch(params: Map<String, String>): Observable<SearchDto> {
        return api.getSearch(params).compose(apply())
    }

    /**
     * Searches within the project identified by id, whereas getSearch above takes all of its scope
     * from params.
     */
    override fun getSearchIssueInProject(id: String?, params: Map<String, String>): Observable<SearchDto> {
        return api.getSearchIssueInProject(id, params).compose(apply())
    }

    override fun getWikiListFromProject(identifier: String?): Observable<WikiPagesDto> {
        return api.getWikiListFromProject(identifier).compose(apply())
    }

    /**
     * The page name comes first and the project identifier second, in the same order the API call
     * expects.
     */
    override fun getWikiDetail(page_name: String?, identifier: String?): Observable<WikiPageDetail> {
        return api.getWikiDetail(page_name, identifier).compose(apply())
    }

    /**
     * Creates the page if it is missing or updates it otherwise, depending on the server; nothing
     * is emitted on success.
     */
    override fun getWikiCreateOrUpdate(page_name: String?, identifier: String?, params: Map<String, String>): Completable {
        return api.getWikiCreateOrUpdate(page_name, identifier, params).compose(applyCompletable())

    }

    override fun getContacts(params: Map<String, String>): Observable<ContactsCRM> {
        return api.getContacts(params).compose(apply())
    }

    override fun getContactDetail(id: String?): Observable<ContactDetailCRM> {
        return api.getContactDetail(id).compose(apply())
    }

    /**
     * Contact creation emits a ContactsCRM result, while edit and delete only complete.
     */
    override fun getContactCreate(params: RequestBody?): Observable<ContactsCRM> {
        return api.getContactCreate(params).compose(apply())
    }

    override fun getContactEdit(id: String?, params: RequestBody?): Completable {
        return api.getContactEdit(id, params).compose(applyCompletable())
    }

    override fun getContactDelete(id: String?): Completable {
        return api.getContactDelete(id).compose(applyCompletable())
    }

    override fun getDeals(params: Map<String, String>): Observable<DealsCRM> {
        return api.getDeals(params).compose(apply())
    }

    override fun getDealDetail(id: String?): Observable<DealDetailDto> {
        return api.getDealDetail(id).compose(apply())
    }

    /**
     * Deal creation, edit and delete all complete without a body; the RequestBody arguments may be
     * null.
     */
    override fun getDealCreate(params: RequestBody?): Completable {
        return api.getDealCreate(params).compose(applyCompletable())
    }

    override fun getDealEdit(id: String?, params: RequestBody?): Completable {
        return api.getDealEdit(id, params).compose(applyCompletable())
    }

    override fun getDealDelete(id: String?): Completable {
        return api.getDealDelete(id).compose(applyCompletable())
    }

    /**
     * Categories and statuses are requested per project, which may be null.
     */
    override fun getDealCategories(project: String?): Observable<DealCategoriesDto> {
        return api.getDealCategories(project).compose(apply())
    }

    override fun getDealStatuses(project: String?): Observable<DealStatusDto> {
        return api.getDealStatuses(project).compose(apply())
    }

    override fun getChecklists(issue_id: String?): Observable<ChecklistCRM> {
        return api.getChecklists(issue_id).compose(apply())
    }

    /**
     * Creating a checklist item emits the resulting ChecklistCRM. Delete and update act on the
     * item's own id, not the issue id.
     */
    override fun getChecklistsCreate(issue_id: String?, params: RequestBody?): Observable<ChecklistCRM> {
        return api.getChecklistsCreate(issue_id, params).compose(apply())
    }

    override fun getChecklistsDelete(id: String?): Completable {
        return api.getChecklistsDelete(id).compose(applyCompletable())
    }

    override fun getChecklistsUpdate(check_id: String?, params: RequestBody?): Completable {
        return api.getChecklistsUpdate(check_id, params).compose(applyCompletable())
    }

    /**
     * offset and limit are forwarded for paging; the same pair is used by customFields and
     * getEnumerations below.
     */
    override fun getNews(projectId: String?, offset: Int, limit: Int): Observable<NewsDto> {
        return api.getNews(projectId, offset, limit).compose(apply())
    }
    override fun customFields(offset: Int, limit: Int): Observable<CustomFieldsDto> {
        return api.customFields(offset, limit).compose(apply())
    }

    /**
     * The enumeration list is paged with offset and limit like news and custom fields.
     */
    override fun getEnumerations(offset: Int, limit: Int): Observable<EnumerationsDto> {
        return api.getEnumerations(offset, limit).compose(apply())

    }
}
