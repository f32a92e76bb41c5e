package com.welvetia.redmine.view

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvetia.redmine.R
import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitFor
import com.welvetia.redmine.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Signs in, opens the main screen and its Projects tab; gives the main screen and the tab's list. */
fun openProjectsTab(): Pair<MainActivity, RecyclerView> {
    val main = launch<MainActivity>(Server.signIn()).get()
    main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.nav_projects
    val list = waitFor {
        main.supportFragmentManager.findFragmentByTag("fragment_projects")?.view?.findViewById<RecyclerView>(R.id.recycler_view)
    }
    return main to list
}

/** The row of [list] that shows [text], once it is there; scrolls the list as a user looking for it would. */
fun row(list: RecyclerView, text: String): View = waitFor(60000) {
    val found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
    if (found == null) {
        if (list.canScrollVertically(1)) list.scrollBy(0, list.height / 2) else list.scrollToPosition(0)
    }
    found
}

/** Taps the toolbar item [id] of [activity], which must be shown. */
fun tapMenu(activity: Activity, id: Int) {
    val menu = waitFor { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id) }
    assertTrue("menu item shown", menu.isVisible)
    activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
}

/** The next screen [activity] starts. */
fun started(activity: Activity): Intent = waitFor { shadowOf(activity).nextStartedActivity }

/** A direct call to the server with the seeded user's key, for what the app does not show; tried again on a busy server. */
fun serverJson(method: String, path: String, body: String? = null, tries: Int = 3): String {
    val c = URL(Server.url + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    c.setRequestProperty("X-Redmine-API-Key", Server.API_KEY)
    c.setRequestProperty("Content-Type", "application/json")
    if (body != null) {
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    if (c.responseCode >= 500 && tries > 1) return Thread.sleep(1000).let { serverJson(method, path, body, tries - 1) }
    return (if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText().orEmpty()
}

/** Creates a project on the server with a unique name starting with [prefix] and, unless told not to, one issue; gives its name and id. */
fun serverProject(prefix: String, withIssue: Boolean = true): Pair<String, Int> {
    val name = "$prefix ${System.nanoTime()}"
    val json = serverJson("POST", "/projects.json",
        """{"project":{"name":"$name","identifier":"p${System.nanoTime()}","description":"About $name","tracker_ids":[1]}}""")
    val id = Regex("\"id\":(\\d+)").find(json)?.groupValues?.get(1)?.toInt() ?: throw AssertionError(json)
    if (withIssue) serverJson("POST", "/issues.json", """{"issue":{"project_id":$id,"subject":"First issue of $name"}}""")
    return name to id
}

/** The server id of the project with [identifier]. */
fun projectId(identifier: String): Int =
    Regex("\"id\":(\\d+)").find(serverJson("GET", "/projects/$identifier.json"))!!.groupValues[1].toInt()
