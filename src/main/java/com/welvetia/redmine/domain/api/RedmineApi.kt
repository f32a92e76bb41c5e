package com.welvetia.redmine.domain.api

import com.google.gson.JsonElement
import com.google.gson.JsonObject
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
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Redmine REST API (paths relative to the server's base URL). Writes are sent form-encoded
 * (`issue[subject]=…`) or as multipart bodies built by the presenters; Redmine reads both.
 *
 * Calls marked "extension" are not part of plain Redmine; the server plugin in stubs/redmine serves
 * them on these paths.
 */
interface RedmineApi {

    // Issues

    @GET("issues.json")
    fun getIssues(@QueryMap params: Map<String, String>): Observable<IssuesDto>

    /** Same list as [getIssues], as raw JSON; each filter name is sent as a repeated `f[]`. */
    @GET("issues.json")
    fun getIssuesJson(@QueryMap params: Map<String, String>, @Query("f[]") vararg filter: String): Observable<JsonObject>

    /** Same list as [getIssues], as raw JSON, for a query written out whole (a filter may repeat `v[field][]`). */
    @GET
    fun getIssuesJson(@Url issuesWithQuery: String): Observable<JsonObject>

    @GET("issues/{id}.json?include=children,attachments,relations,journals,watchers,allowed_statuses")
    fun getIssueDetail(@Path("id") id: String?): Observable<IssueDetailDto>

    @POST("projects/{project_id}/issues.json")
    fun getIssueCreate(@Path("project_id") projectId: String, @Body requestBody: RequestBody): Observable<IssueDetailDto>

    @FormUrlEncoded
    @PUT("issues/{id}.json")
    fun getIssueEdit(@Path("id") id: String?, @FieldMap params: Map<String, String>): Completable

    @PUT("issues/{id}.json")
    fun getIssueEdit(@Path("id") id: String?, @Body requestBody: RequestBody): Completable

    /** The body is the JSON `{"issue":{"uploads":[{token, filename, content_type}]}}` of files sent to uploads.json. */
    @Headers("Content-Type: application/json")
    @PUT("issues/{id}.json")
    fun getIssueAttachFiles(@Path("id") id: String?, @Body params: RequestBody?): Completable

    @DELETE("attachments/{id}.json")
    fun getIssueDeleteAttachFile(@Path("id") id: String?): Completable

    @GET("attachments/{id}.json")
    fun getAttachment(@Path("id") id: String?): Observable<AttachmentDto>

    @GET("trackers.json")
    fun issueTrackers(): Observable<TrackerDto>

    @GET("enumerations/issue_priorities.json")
    fun issuePriorities(): Observable<PriorityDto>

    @GET("issue_statuses.json")
    fun issueStatus(): Observable<IssuesStatusDto>

    /** Extension: every enumeration (priorities, activities, …) in one list, paged. */
    @GET("enumerations.json")
    fun getEnumerations(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<EnumerationsDto>

    @GET("custom_fields.json")
    fun customFields(@Query("offset") offset: Int, @Query("limit") limit: Int): Observable<CustomFieldsDto>

    /**
     * Extension: the fields of the new-issue form of a project for the values in
     * `{"issue": {...}}` (allowed trackers/statuses/priorities/versions, custom fields).
     */
    @POST("projects/{project_id}/issues/form.json")
    fun getIssueFields(@Path("project_id") projectId: String?, @Body json: JsonObject): Observable<FormAttributes>

    /** Extension: the fields of the edit form of an existing issue. */
    @POST("issues/{id}/form.json")
    fun getIssueFields(@Path("id") issueId: String, @Query("project_id") projectId: String?, @Body json: JsonObject): Observable<FormAttributes>

    // Versions and categories

    @GET("projects/{project_id}/versions.json")
    fun getIssueVersions(@Path("project_id") projectId: String?): Observable<VersionDto>

    @GET("versions/{id}.json")
    fun getIssueVersionDetail(@Path("id") versionId: String?): Observable<VersionDetail>

    @GET("projects/{project_id}/issue_categories.json")
    fun getIssueCategories(@Path("project_id") projectId: String?): Observable<IssueCategoriesDto>

    @DELETE("issue_categories/{id}.json")
    fun getIssueCategoryDelete(@Path("id") id: String?): Completable

    /** [id] is the project the category is created in. */
    @FormUrlEncoded
    @POST("projects/{project_id}/issue_categories.json")
    fun getIssueCategoryCreate(@Path("project_id") id: String?, @FieldMap params: Map<String, String>): Completable

    @FormUrlEncoded
    @PUT("issue_categories/{id}.json")
    fun getIssueCategoryEdit(@Path("id") id: String?, @FieldMap params: Map<String, String>): Completable

    // Favourites (extension)

    /** Extension: marks the issue favourite when it is not, and the other way round. */
    @POST("issues/{id}/favorite/switch.json")
    fun getIssueFavoriteSwitch(@Path("id") id: String?): Completable

    /** Extension: adds the issue to the current user's favourites. */
    @POST("issues/{id}/favorite.json")
    fun getIssueFavorite(@Path("id") id: String?): Completable

    /** Extension: removes the issue from the current user's favourites. */
    @DELETE("issues/{id}/favorite.json")
    fun getIssueUnFavorite(@Path("id") id: String?): Completable

    // Tags and sprints (extension)

    /** Extension: every tag name in use, as a JSON array of strings. */
    @GET("issue_tags.json")
    fun getIssueAutocompleteTags(): Observable<List<String>>

    /**
     * Extension: replaces the tags of an entity, body
     * `{"entity":{"tag_list":["a","b"],"id":"42","klass":"issue"}}`; answers the new tag list.
     */
    @POST("issue_tags.json")
    fun setTagsToIssue(@Body body: JsonObject): Observable<List<String>>

    /** Extension: sprints the issue can be put in, as a JSON array of `{"id","name"}` objects. */
    @GET("issues/{id}/sprints/autocomplete.json")
    fun getIssueAutocompleteSprint(@Path("id") issueId: String): Observable<List<JsonElement>>

    /** Extension: sprints the issue can be put in, `{"sprints":[...]}`. */
    @GET("issues/{id}/sprints.json")
    fun getIssueSprints(@Path("id") issueId: String): Observable<SprintsDto>

    // Relations

    @GET("issues/{issue_id}/relations.json")
    fun getRelationsIssue(@Path("issue_id") issueId: String?): Observable<RelationsDto>

    @GET("relations/{id}.json")
    fun getRelation(@Path("id") id: String?): Observable<RelationDto>

    @FormUrlEncoded
    @POST("issues/{issue_id}/relations.json")
    fun getRelationCreate(
        @Path("issue_id") issueId: String?,
        @Field("relation[issue_to_id]") issueToId: String?,
        @Field("relation[relation_type]") relationType: String,
        @Field("relation[delay]") delay: String
    ): Completable

    @DELETE("relations/{id}.json")
    fun getRelationRemove(@Path("id") id: String?): Completable

    // Watchers

    @FormUrlEncoded
    @POST("issues/{issue_id}/watchers.json")
    fun addWatcher(@Path("issue_id") issueId: String?, @Field("user_id") userId: String?): Completable

    @DELETE("issues/{issue_id}/watchers/{user_id}.json")
    fun removeWatcher(@Path("issue_id") issueId: String?, @Path("user_id") userId: String?): Completable

    /** Extension: GraphQL endpoint, body `{"query": "...", "variables": {...}}`, answers `{"data": ...}`. */
    @POST("graphql.json")
    fun findWatchers(@Body query: GraphQLQuery): Observable<JsonObject>

    // Queries, search

    @GET("queries.json")
    fun getCustomQueries(@QueryMap params: Map<String, String>): Observable<CustomQueryDto>

    @GET("search.json")
    fun getSearch(@QueryMap params: Map<String, String>): Observable<SearchDto>

    @GET("projects/{id}/search.json")
    fun getSearchIssueInProject(@Path("id") id: String?, @QueryMap params: Map<String, String>): Observable<SearchDto>

    // Time entries

    @FormUrlEncoded
    @POST("time_entries.json")
    fun getTimeCreate(@FieldMap params: Map<String, String>): Completable

    @GET("time_entries.json")
    fun getTimeReport(@QueryMap params: Map<String, String>): Observable<TimeEntriesDto>

    @FormUrlEncoded
    @PUT("time_entries/{id}.json")
    fun getTimeEntryUpdate(@Path("id") id: String?, @FieldMap params: Map<String, String>): Completable

    @DELETE("time_entries/{id}.json")
    fun getTimeEntryDelete(@Path("id") id: String?): Completable

    @GET("enumerations/time_entry_activities.json")
    fun timeEntryActivity(): Observable<TimeEntryActivitiesDto>

    /** Activities of one project (plain Redmine ignores project_id and answers the shared ones). */
    @GET("enumerations/time_entry_activities.json")
    fun timeEntryActivity(@Query("project_id") projectId: String): Observable<TimeEntryActivitiesDto>

    // Projects

    @GET("projects.json")
    fun getProjects(@QueryMap params: Map<String, String>): Observable<ProjectsDto>

    @GET("projects/{id}.json?include=trackers,issue_categories,enabled_modules")
    fun getProjectDetail(@Path("id") id: String?): Observable<ProjectDetailDto>

    @GET("projects/{id}/memberships.json")
    fun getMembershipsForProject(@Path("id") id: String?, @QueryMap params: Map<String, String>): Observable<MembershipsDto>

    /** Each tracker id is sent as a repeated `project[tracker_ids][]`. */
    @FormUrlEncoded
    @POST("projects.json")
    fun getProjectCreate(@FieldMap params: Map<String, String>, @Field("project[tracker_ids][]") vararg trackers: String): Completable

    @FormUrlEncoded
    @PUT("projects/{id}.json")
    fun getProjectEdit(@Path("id") id: String?, @FieldMap params: Map<String, String>, @Field("project[tracker_ids][]") vararg trackers: String): Completable

    // Users

    @GET("users/current.json")
    fun currentUser(): Observable<UserDto>

    @GET("users/{id}.json")
    fun getUser(@Path("id") id: String?): Observable<UserDto>

    /** Extension: users and groups visible to the current user, `{"principals":[...]}` (project_id, name, offset, limit). */
    @GET("principals.json")
    fun getParticipants(@QueryMap params: Map<String, String>): Observable<PrincipalsDto>

    // Sign-in

    /** Checks the credentials of the client (basic auth) by reading the current user. */
    @GET("users/current.json")
    fun loginBasicAuth(): Observable<ResponseBody>

    /** Redmine's sign-in form (username, password, authenticity_token, back_url). */
    @FormUrlEncoded
    @POST("login")
    fun getLoginBasicAuth(@FieldMap params: Map<String, String>): Observable<ResponseBody>

    /** The current user with its api_key, read with the client's basic-auth credentials. */
    @GET("users/current.json")
    fun loginBasicAuthApiKey(): Observable<ResponseBody>

    // Push (extension)

    /** Extension: registers a device token (`token`, `platform`); answers `{"host": ..., "user_id": ...}`. */
    @FormUrlEncoded
    @POST("push_subscriptions.json")
    fun pushSubscribe(@FieldMap params: Map<String, String>): Observable<PushSubscribe>

    /** Extension: removes a device token; answers like [pushSubscribe]. */
    @DELETE("push_subscriptions.json")
    fun pushUnsubscribe(@Query("token") token: String?): Observable<PushSubscribe>

    // Wiki

    @GET("projects/{project_id}/wiki/index.json")
    fun getWikiListFromProject(@Path("project_id") identifier: String?): Observable<WikiPagesDto>

    @GET("projects/{project_id}/wiki/{page}.json")
    fun getWikiDetail(@Path("page") pageName: String?, @Path("project_id") identifier: String?): Observable<WikiPageDetail>

    @FormUrlEncoded
    @PUT("projects/{project_id}/wiki/{page}.json")
    fun getWikiCreateOrUpdate(
        @Path("page") pageName: String?,
        @Path("project_id") identifier: String?,
        @FieldMap params: Map<String, String>
    ): Completable

    // News

    @GET("news.json")
    fun getNews(@Query("project_id") projectId: String?, @Query("offset") offset: Int, @Query("limit") limit: Int): Observable<NewsDto>

    // CRM (extension)

    @GET("contacts.json")
    fun getContacts(@QueryMap params: Map<String, String>): Observable<ContactsCRM>

    @GET("contacts/{id}.json")
    fun getContactDetail(@Path("id") id: String?): Observable<ContactDetailCRM>

    @POST("contacts.json")
    fun getContactCreate(@Body params: RequestBody?): Observable<ContactsCRM>

    @PUT("contacts/{id}.json")
    fun getContactEdit(@Path("id") id: String?, @Body params: RequestBody?): Completable

    @DELETE("contacts/{id}.json")
    fun getContactDelete(@Path("id") id: String?): Completable

    @GET("deals.json")
    fun getDeals(@QueryMap params: Map<String, String>): Observable<DealsCRM>

    @GET("deals/{id}.json")
    fun getDealDetail(@Path("id") id: String?): Observable<DealDetailDto>

    @POST("deals.json")
    fun getDealCreate(@Body params: RequestBody?): Completable

    @PUT("deals/{id}.json")
    fun getDealEdit(@Path("id") id: String?, @Body params: RequestBody?): Completable

    @DELETE("deals/{id}.json")
    fun getDealDelete(@Path("id") id: String?): Completable

    @GET("projects/{project_id}/deal_categories.json")
    fun getDealCategories(@Path("project_id") project: String?): Observable<DealCategoriesDto>

    @GET("projects/{project_id}/deal_statuses.json")
    fun getDealStatuses(@Path("project_id") project: String?): Observable<DealStatusDto>

    @GET("issues/{issue_id}/checklists.json")
    fun getChecklists(@Path("issue_id") issueId: String?): Observable<ChecklistCRM>

    @POST("issues/{issue_id}/checklists.json")
    fun getChecklistsCreate(@Path("issue_id") issueId: String?, @Body params: RequestBody?): Observable<ChecklistCRM>

    @DELETE("checklists/{id}.json")
    fun getChecklistsDelete(@Path("id") id: String?): Completable

    @PUT("checklists/{id}.json")
    fun getChecklistsUpdate(@Path("id") checkId: String?, @Body params: RequestBody?): Completable
}
