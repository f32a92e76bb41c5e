/*
 * Builds a RemoteNotification for issue 1 and passes it to RemoteNotificationUtils. It then reads
 * the posted notification back from the shadow NotificationManager to check its title, its text
 * and the screen it opens.
 */
package com.welvetia.redmine.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.welvetia.redmine.background.push.RemoteNotification
import com.welvetia.redmine.background.push.RemoteNotificationUtils
import com.welvetia.redmine.view.activity.IssueDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Nothing in the program posts push messages yet (no messaging service); the notification is built directly. */
@RunWith(RobolectricTestRunner::class)
class RemoteNotificationUtilsTest {

    @Test
    fun aPushMessageShowsItsTitleAndText() {
        val app = RuntimeEnvironment.getApplication()
        val open = IssueDetailActivity.createIntent(app, "1")

        // The notification is read back below under id 7, the 7 passed here.
        RemoteNotificationUtils(app).showNotificationMessage(RemoteNotification(open, "Issue #1 updated",
            "Status changed to In Progress", listOf("Status changed to In Progress"), "issues", 7, "1 update", 8))

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(7)
        assertEquals("Issue #1 updated", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Status changed to In Progress", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent's saved intent must still name IssueDetailActivity, the screen of the
        // intent built above.
        assertEquals(IssueDetailActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }
}
