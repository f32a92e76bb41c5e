/*
 * Rich-text editor screen that loads optional HTML from the launch intent into an Aztec visual
 * editor, paired with a source editor and a formatting toolbar. The activity is the toolbar
 * listener, but only the HTML button acts, switching between visual and source modes. Back presses
 * are intercepted by a confirmation dialog, and the screen is opened through start or createIntent
 * in the companion.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog

import com.welvetia.redmine.R
import com.welvetia.redmine.presenter.HtmlEditorPresenter

import com.welvetia.redmine.databinding.ActivityHtmlEditorBinding

import org.wordpress.aztec.Aztec
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.ITextFormat
import org.wordpress.aztec.toolbar.IAztecToolbarClickListener
import org.xml.sax.Attributes

class HtmlEditorActivity : BaseActivity<ActivityHtmlEditorBinding>(),
                           HtmlEditorPresenter.IHtmlEditor,
                           IAztecToolbarClickListener {
    override fun createViewBinding(inflater: LayoutInflater) = ActivityHtmlEditorBinding.inflate(inflater)

    override val isHomeAsUpEnabled: Boolean get() {
        return true
    }
    
    private val presenter = HtmlEditorPresenter(this)

    lateinit var aztec: Aztec
    
    /***************************************************************************************************
     * Lifecycle
     */
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreate(savedInstanceState)
        
        // Aztec links the visual editor, the source editor and the toolbar, with this activity
        // receiving toolbar clicks. It must be built before the intent text is loaded on the next
        // step.
        aztec = Aztec.with(
            binding.visualEditor,
            binding.sourceEditor,
            binding.formattingToolbar,
            this
        )
        // A missing extra leaves the editor empty; otherwise the text is parsed as HTML into the
        // visual editor.
        intent.getStringExtra("bundle_html_text")?.let { aztec.visualEditor.fromHtml(it) }
    }
    
    /***************************************************************************************************
     * Listeners
     */
    
    override fun onToolbarExpandButtonClicked() {
    }
    
    override fun onToolbarCollapseButtonClicked() {
    }
    
    override fun onToolbarFormatButtonClicked(format: ITextFormat, isKeyboardShortcut: Boolean) {
    }
    
    override fun onToolbarHeadingButtonClicked() {
    }
    
    override fun onToolbarListButtonClicked() {
    }
    
    override fun onToolbarMediaButtonClicked(): Boolean {
        return false
    }
    
    override fun onToolbarHtmlButtonClicked() {
        // The mode switch is skipped while any element in the visual editor carries an "uploading"
        // attribute. getIndex returns -1 when the attribute is absent, so a non-empty result means
        // at least one element is still marked as uploading.
        if (aztec.visualEditor.getAllElementAttributes(object : AztecText.AttributePredicate {
                override fun matches(attrs: Attributes): Boolean {
                    return attrs.getIndex("uploading") > -1
                }
            }).isEmpty()) {
            aztec.toolbar.toggleEditorMode()
        }
    }
    
    /***************************************************************************************************
     * Methods
     */
    
    companion object {
        @JvmStatic
        fun start(
            context: Context,
            html: String? = null
        ) {
            context.startActivity(createIntent(context, html))
        }
    
        @JvmStatic
        fun createIntent(
            context: Context,
            html: String? = null
        ): Intent {
            val intent = Intent(context, HtmlEditorActivity::class.java)
            // A null html is stored as a null extra, which getStringExtra returns as null in
            // onCreate, so nothing is loaded.
            intent.putExtra("bundle_html_text", html)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }

    /***************************************************************************************************
     * Presenter
     */

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onBackPressed() {
        // Leaving requires confirmation. Only OK calls the superclass back handling, while Cancel
        // dismisses the dialog and keeps the editor open.
        AlertDialog.Builder(this)
            .setTitle("Exit Editor?")
            .setMessage("Are you sure you want to exit the editor?")
            .setPositiveButton(android.R.string.ok) { _, _ -> super.onBackPressed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
