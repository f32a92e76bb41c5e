/*
 * Runs the data layer against the test server without any screen. One test reads the signed-in
 * user, projects and trackers through ModelImpl and creates an issue, then finds it again in the
 * issue list. The other stores an account and a saved filter through the managers and reads both
 * back. model() fills RedmineAuthStore with the server address and key before it builds ModelImpl,
 * and await pulls each Observable's result out by polling.
 */
package com.welvetia.redmine.domain

import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.domain.db.Filter
import com.welvetia.redmine.domain.db.manager.AccountManager
import com.welvetia.redmine.domain.db.manager.IssueFilterManager
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.waitFor
import io.reactivex.Observable
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelImplTest {

    /**
     * Subscribes and polls through waitFor until a value arrives. An error is rethrown from inside
     * the wait, so a failed call fails the test with that error. A stream that completes without a
     * value leaves result null, and the wait goes on.
     */
    private fun <T : Any> Observable<T>.await(): T {
        var result: T? = null
        var error: Throwable? = null
        subscribe({ result = it }, { error = it })
        return waitFor { error?.let { throw it }; result }
    }

    private fun model(): Model {
        // The store is filled before ModelImpl() is built, with the base URL given a trailing
        // slash.
        RedmineAuthStore().apply { url = Server.url + "/"; apiKey = Server.API_KEY }
        return ModelImpl()
    }

    @Test
    fun readsTheServerIntoTheDtosAndCreatesAnIssue() {
        val model = model()
        assertEquals("dev", model.currentUser().await().user?.login)
        // The project is matched with any() on its identifier, because the query may return other
        // projects as well.
        assertTrue(model.getProjects(mapOf("easy_query_q" to "mobile-app")).await().projects!!.any { it.identifier == "mobile-app" })
        assertTrue(model.issueTrackers().await().trackers.isNotEmpty())
        // nanoTime makes the subject unique on the shared server, so the later lookup can compare
        // it exactly.
        val subject = "Created by ModelImplTest " + System.nanoTime()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("issue[subject]", subject).build()

        val created = model.getIssueCreate("mobile-app", body).await().issue!!

        assertEquals(subject, created.subject)
        // The newest five issues are read and the one created here is picked out by id, not by
        // position.
        val issues = model.getIssues(mapOf("project_id" to "mobile-app", "sort" to "id:desc", "limit" to "5")).await()
        assertEquals(subject, issues.issues!!.first { it.id == created.id }.subject)
    }

    @Test
    fun accountsAndFiltersAreStoredAndReadBack() {
        val user = User().apply { id = 7; name = "Dev User"; mail = "dev@example.org" }
        val id = AccountManager.create(user, Server.url, Server.API_KEY)
        // The account is made current so that getCurrent below reads it.
        AccountManager.currentId = id
        // Creating the same user for the same URL again gives back the same id, and the new key
        // replaces the stored one.
        assertEquals(id, AccountManager.create(user, Server.url, "another key"))
        assertEquals("another key", AccountManager.getCurrent()!!.key)

        val filter = Filter().apply {
            projectId = "1"
            trackers = listOf(Tracker().apply { idTracker = 2; name = "Feature" })
        }
        IssueFilterManager.create("Features", filter)

        // single() also checks that exactly one filter is stored.
        val stored = IssueFilterManager.getAllForAccount().single()
        assertEquals("Features", stored.filterName)
        // The tracker stored with idTracker 2 comes back through id() as the string "2".
        assertEquals(listOf("2"), stored.trackers.map { it.id() })
    }
}
