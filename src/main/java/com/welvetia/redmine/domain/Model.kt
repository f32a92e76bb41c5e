/*
 * Declares the app's server operations as one RxJava 2 interface, covering issues, relations,
 * watchers, time entries, projects, users and sign-in, push, search, wiki, CRM contacts, deals and
 * checklists, news and paged lookups. Reads return an Observable of a Gson DTO or of raw
 * JsonObject or JsonElement, while most writes return a Completable, which signals only success or
 * an error. Nothing runs until a caller subscribes, so the order of dependent calls, such as
 * creating an issue before attaching files to it, is kept by the caller's chaining. Many names and
 * parameter shapes match calls in RedmineApi.
 */
package com.welvetia.redmine.domain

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
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Every server call of the app. [ModelImpl] is the implementation over [com.welvetia.redmine.domain.api.RedmineApi].
 */
interface Model {

    fun getIssues(params: Map<String, String>): Observable<IssuesDto>

    /**
     * RedmineApi's getIssuesJson with a vararg sends each filter name as a repeated f[] query
     * parameter, so an empty vararg adds no f[] at all.
     */
    fun getIssuesFilterJson(params: Map<String, String>, vararg filter: String): Observable<JsonObject>

    /**
     * Takes the whole query as one string because a Map cannot hold one key twice, and a filter
     * may need v[status_id][]=1 and v[status_id][]=2 together.
     */
    fun getIssuesFilterJson(query: String): Observable<JsonObject>

    fun getIssueDetail(issueId: String?): Observable<IssueDetailDto>

    fun getIssueCreate(projectId: String, requestBody: RequestBody): Observable<IssueDetailDto>

    fun getIssueEdit(id: String?, params: Map<String, String>): Completable

    /**
     * Same edit as the map form above, for a body built by the caller, such as multipart or JSON.
     */
    fun getIssueEdit(id: String?, requestBody: RequestBody): Completable

    /**
     * RedmineApi sends this body as JSON of the form {"issue":{"uploads":[...]}}, whose tokens
     * come from files already sent to uploads.json.
     */
    fun getIssueAttachFiles(id: String?, params: RequestBody?): Completable

    fun getIssueDeleteAttachFile(id: String?): Completable

    fun issueTrackers(): Observable<TrackerDto>

    fun issuePriorities(): Observable<PriorityDto>

    fun issueStatus(): Observable<IssuesStatusDto>

    fun getIssueVersions(projectId: String?): Observable<VersionDto>

    fun getIssueVersionDetail(versionId: String?): Observable<VersionDetail>

    fun getIssueCategories(projectId: String?): Observable<IssueCategoriesDto>

    fun getIssueCategoryDelete(id: String?): Completable

    fun getIssueCategoryCreate(id: String?, params: Map<String, String>): Completable

    fun getIssueCategoryEdit(id: String?, params: Map<String, String>): Completable

    /**
     * The switch flips the current state, so calling it twice undoes it; the two calls below set
     * the state explicitly and are safe to repeat.
     */
    fun getIssueFavoriteSwitch(id: String?): Completable

    fun getIssueAddToFavorite(id: String?): Completable

    fun getIssueRemoveFromFavorite(id: String?): Completable

    /**
     * Values are Any? rather than String because RedmineApi's form calls take a JSON body; it has
     * one form call by project for a new issue and one by issue id for an existing issue.
     */
    fun getIssueFields(projectId: String?, issueId: String?, params: Map<String, Any?>): Observable<FormAttributes>

    fun getIssueTags(): Observable<List<String>>

    fun getIssueAutocompleteSprint(issueId: String): Observable<List<JsonElement>>

    fun getIssueSprints(issueId: String): Observable<SprintsDto>

    /**
     * RedmineApi's setTagsToIssue replaces the entity's whole tag list, so tags must hold every
     * tag to keep, not only new ones; the answer is the resulting list.
     */
    fun setTags(issueId: String, tags: List<String>): Observable<List<String>>

    fun getRelationsIssue(issueId: String?): Observable<RelationsDto>

    fun getRelation(id: String?): Observable<RelationDto>

    /**
     * RedmineApi sends the type and delay as the form fields relation[relation_type] and
     * relation[delay], both as strings.
     */
    fun getRelationCreate(issueId: String?, issueToId: String?, relationType: RelationType, delay: String): Completable

    fun getRelationRemove(id: String?): Completable

    fun getAttachment(id: String?): Observable<AttachmentDto>

    fun addWatcher(issueId: String?, userId: String?): Completable

    fun removeWatcher(issueId: String?, userId: String?): Completable

    /**
     * RedmineApi answers this through GraphQL; GraphQLQuery.newAvailableWatchers builds such a
     * query, whose result sits under data.issue.availableWatchers.
     */
    fun findWatchers(issueId: String, query: String): Observable<JsonObject>

    fun getCustomQueries(params: Map<String, String>): Observable<CustomQueryDto>

    fun getTimeCreate(params: Map<String, String>): Completable

    fun getTimeReport(params: Map<String, String>): Observable<TimeEntriesDto>

    fun getTimeEntryUpdate(id: String?, params: Map<String, String>): Completable

    fun getTimeEntryDelete(id: String?): Completable

    fun timeEntryActivity(): Observable<TimeEntryActivitiesDto>

    /**
     * RedmineApi notes that plain Redmine ignores project_id here and returns the shared
     * activities.
     */
    fun timeEntryActivity(projectId: String): Observable<TimeEntryActivitiesDto>

    fun getProjects(params: Map<String, String>): Observable<ProjectsDto>

    fun getProjectDetail(id: String?): Observable<ProjectDetailDto>

    fun getMembershipsForProject(id: String?, params: Map<String, String>): Observable<MembershipsDto>

    fun getProjectCreate(params: Map<String, String>): Completable

    fun getProjectEdit(id: String?, params: Map<String, String>): Completable

    /**
     * RedmineApi sends each tracker id as a repeated project[tracker_ids][] field; with no
     * trackers, no such field is sent.
     */
    fun getProjectCreate(params: Map<String, String>, vararg trackers: String): Completable

    fun getProjectEdit(id: String?, params: Map<String, String>, vararg trackers: String): Completable

    fun currentUser(): Observable<UserDto>

    fun getUser(id: String?): Observable<UserDto>

    fun getParticipants(params: Map<String, String>): Observable<PrincipalsDto>

    fun getLoginBasicAuth(url: String, login: String, password: String): Observable<ResponseBody>

    fun getLoginBasicAuth(params: Map<String, String>): Observable<ResponseBody>

    fun loginBasicAuthApiKey(): Observable<ResponseBody>

    fun getLogin(url: String, login: String, password: String): Observable<UserDto>

    fun getLogin(url: String, login: String, password: String, code: String?): Observable<UserDto>

    fun getLoginApiKey(url: String, key: String): Observable<UserDto>

    fun sendPushToken(params: Map<String, String>): Observable<PushSubscribe>

    fun pushUnsubscribe(token: String?): Observable<PushSubscribe>

    fun getSearch(params: Map<String, String>): Observable<SearchDto>

    fun getSearchIssueInProject(id: String?, params: Map<String, String>): Observable<SearchDto>

    fun getWikiListFromProject(identifier: String?): Observable<WikiPagesDto>

    /**
     * The page name comes before the project identifier, and both are String?, so swapping them
     * still compiles but asks for the wrong path.
     */
    fun getWikiDetail(page_name: String?, identifier: String?): Observable<WikiPageDetail>

    /**
     * RedmineApi uses one PUT on the page path for both creating and updating a page.
     */
    fun getWikiCreateOrUpdate(page_name: String?, identifier: String?, params: Map<String, String>): Completable

    fun getContacts(params: Map<String, String>): Observable<ContactsCRM>

    fun getContactDetail(id: String?): Observable<ContactDetailCRM>

    /**
     * Unlike the other CRM writes, this one emits a body, decoded as ContactsCRM.
     */
    fun getContactCreate(params: RequestBody?): Observable<ContactsCRM>

    fun getContactEdit(id: String?, params: RequestBody?): Completable

    fun getContactDelete(id: String?): Completable

    fun getDeals(params: Map<String, String>): Observable<DealsCRM>

    fun getDealDetail(id: String?): Observable<DealDetailDto>

    fun getDealCreate(params: RequestBody?): Completable

    fun getDealEdit(id: String?, params: RequestBody?): Completable

    fun getDealDelete(id: String?): Completable

    fun getDealCategories(project: String?): Observable<DealCategoriesDto>

    fun getDealStatuses(project: String?): Observable<DealStatusDto>

    fun getChecklists(issue_id: String?): Observable<ChecklistCRM>

    fun getChecklistsCreate(issue_id: String?, params: RequestBody?): Observable<ChecklistCRM>

    fun getChecklistsDelete(id: String?): Completable

    fun getChecklistsUpdate(check_id: String?, params: RequestBody?): Completable

    /**
     * The offset and limit page through the results; with a null projectId, RedmineApi's getNews
     * leaves project_id out of the query.
     */
    fun getNews(projectId: String?, offset: Int, limit: Int): Observable<NewsDto>

    fun customFields(offset: Int, limit: Int): Observable<CustomFieldsDto>

    fun getEnumerations(offset: Int, limit: Int): Observable<EnumerationsDto>
}
