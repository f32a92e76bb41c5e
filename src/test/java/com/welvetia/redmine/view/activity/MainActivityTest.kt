package com.welvetia.redmine.view.activity

import com.welvetia.redmine.support.Server
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.texts
import com.welvetia.redmine.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun signedInTheMainScreenListsMyIssues() {
        val main = Server.signIn()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val activity = launch<MainActivity>(main).get()
        waitUntil { texts(activity.window.decorView).any { it.contains("Login screen crashes") } }
    }
}
