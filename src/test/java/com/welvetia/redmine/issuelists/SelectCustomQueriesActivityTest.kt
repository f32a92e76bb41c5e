/*
 * Walks one saved server query from the filters screen into the main screen's filter sheet. The
 * query is picked in SelectCustomQueriesActivity and its result goes back to the filters screen.
 * That screen is then closed so its own result reaches the main screen. The test ends when picking
 * that filter lists only the project's one issue.
 */
package com.welvetia.redmine.issuelists

import android.view.View
import com.welvetia.redmine.R
import com.welvetia.redmine.support.waitUntil
import com.welvetia.redmine.view.activity.filter.SelectCustomQueriesActivity
import com.welvetia.redmine.view.adapter.issue.IssuesSectionAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A saved query of the server added as a filter (SelectCustomQueriesActivity, from the saved filters screen). */
@RunWith(RobolectricTestRunner::class)
class SelectCustomQueriesActivityTest {

    @Test
    fun aProjectsSavedQueryBecomesAFilterThatListsThatProjectsIssues() {
        val project = Rest.newProject()
        try {
            Rest.newIssue(project, "Queried ${project.name}")
            val query = "Query of ${project.name}"
            Rest.newProjectQuery(project, query)
            val main = openMain()
            // Returns the filters screen and the request that started it; that request is needed
            // to hand the screen's result back later.
            val (filters, filtersRequest) = FiltersIssueActivityTest.filtersScreen(main)

            filters.findViewById<View>(R.id.action_create_from_web).performClick()
            val request = started(filters)
            val queries = open<SelectCustomQueriesActivity>(request)
            row(list(queries.window.decorView), query).performClick()
            returnResult(queries, filters, request)
            waitText(list(filters.window.decorView), query)
            // Back finishes the filters screen, and its result is then handed to main with the
            // request that started it.
            filters.onBackPressed()
            returnResult(filters, main, filtersRequest)
            settled(main)

            tapMenu(main, R.id.action_filter)
            row(shownDialog().findViewById(R.id.recycler_view_filters), query).performClick()
            val list = list(main.window.decorView)
            waitUntil { (list.adapter as IssuesSectionAdapter).data.map { it.issue?.subject } == listOf("Queried ${project.name}") }
        } finally {
            Rest.delete(project)
        }
    }
}
