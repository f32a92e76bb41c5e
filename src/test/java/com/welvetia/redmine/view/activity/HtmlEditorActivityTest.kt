/*
 * Opens the HTML editor with starting text, italicises the first word through the formatting
 * toolbar, switches to the source view, and checks that the markup appears there. It then presses
 * back and accepts the confirmation dialog, expecting the screen to finish. The toolbar buttons
 * are reached by position, so the test depends on their order.
 */
package com.welvetia.redmine.view.activity

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.welvetia.redmine.R
import com.welvetia.redmine.support.launch
import com.welvetia.redmine.support.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.source.SourceViewEditText

/** The full-screen HTML editor (nothing in the app starts it: it is opened here with its own intent). */
@RunWith(RobolectricTestRunner::class)
class HtmlEditorActivityTest {

    @Test
    fun formattedTextShowsAsHtmlInTheSourceViewAndBackLeavesAfterConfirming() {
        // The starting text is passed in the intent and shows in the visual editor.
        val editor = launch<HtmlEditorActivity>(HtmlEditorActivity.createIntent(RuntimeEnvironment.getApplication(), "Ship it today")).get()
        val visual = editor.findViewById<AztecText>(R.id.visualEditor)
        val toolbar = editor.findViewById<ViewGroup>(R.id.formatting_toolbar)
        assertEquals("Ship it today", visual.text.toString())
        // Selects characters 0 to 3, the word "Ship".
        visual.setSelection(0, 4)
        // The test relies on the toolbar child at index 1 applying italics, as the later
        // "<i>Ship</i>" assertion shows.
        toolbar.getChildAt(1).performClick()

        // The last toolbar child switches the editor to its source view.
        toolbar.getChildAt(toolbar.childCount - 1).performClick()

        val source = editor.findViewById<SourceViewEditText>(R.id.sourceEditor)
        assertEquals(View.VISIBLE, source.visibility)
        // The whole HTML is the failure message, so a failing run shows what the source view held.
        assertTrue(source.getPureHtml(), "<i>Ship</i> it today" in source.getPureHtml())

        // Back does not leave at once; it shows a dialog, and only its positive button lets the
        // screen finish.
        editor.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { editor.isFinishing }
    }
}
