/*
 * Reads a title and an HTML text from its intent extras and shows them: the title in the toolbar,
 * the text rendered as HTML with images fetched over HTTP. start and createIntent write those same
 * two extras.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.welvetia.redmine.databinding.ActivityInfoDetailBinding

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * Shows a title and its text: a news item, or a project's overview.
 */
class InfoDetailActivity : BaseActivity<ActivityInfoDetailBinding>() {

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityInfoDetailBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(intent.getStringExtra("bundle_news_title").orEmpty())
        // HtmlHttpImageGetter loads image tags found in the text into this same text view. A
        // missing description gives an empty view.
        binding.description.setHtmlText(
            intent.getStringExtra("bundle_news_description").orEmpty(),
            HtmlHttpImageGetter(binding.description)
        )
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String?, description: String?) {
            context.startActivity(createIntent(context, title, description))
        }

        @JvmStatic
        fun createIntent(context: Context, title: String?, description: String?): Intent {
            // Either extra may be null. setUI turns a missing one into an empty string.
            return Intent(context, InfoDetailActivity::class.java).apply {
                putExtra("bundle_news_title", title)
                putExtra("bundle_news_description", description)
                action = Intent.ACTION_VIEW
            }
        }
    }
}
