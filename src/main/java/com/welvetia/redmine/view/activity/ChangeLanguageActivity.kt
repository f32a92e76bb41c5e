/*
 * Lists the languages from LanguageHelper, with the device's current language passed to the
 * adapter, and returns the slug of the tapped language to the caller under
 * "bundle_change_language" with RESULT_OK. The language is not applied here, so the caller must
 * read the result. Swipe refresh is switched off because the list is built locally once. A footer
 * button opens a translation help page in the browser, and both actions are reported to two
 * analytics trackers.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityProjectSelectedBinding
import com.welvetia.redmine.databinding.ElFooterLanguageBinding
import com.welvetia.redmine.domain.dto.settings.LanguageHelper
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.other.extensions.addDivider
import com.welvetia.redmine.view.adapter.LanguageAdapter

import kotlin.jvm.JvmStatic

class ChangeLanguageActivity : BaseActivity<ActivityProjectSelectedBinding>() {

    private var adapter = LanguageAdapter(mutableListOf())
    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater): ActivityProjectSelectedBinding {
        return ActivityProjectSelectedBinding.inflate(inflater)
    }

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.activity_change_language)
        initRecyclerView()
        createFooter()
    }

    private fun initRecyclerView() {
        // Locale.language is a lowercase code such as "en", which the adapter receives to mark the
        // current entry.
        adapter.setLocale(Utils.getCurrentLocale(this).language)
        adapter.setNewInstance(LanguageHelper.list(this).toMutableList())

        binding.recyclerView.addDivider()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            val intent = Intent()
            intent.putExtra("bundle_change_language", item.slug)
            setResult(Activity.RESULT_OK, intent)
            // finish only schedules closing, so the tracking calls below still run.
            finish()

            AnalitycsTracker.trackEvent("Language: change to " + item.language)
            App.getInstance().trackEvent("settings", "change_language", "Click")
        }
        // The layout's SwipeRefreshLayout has nothing to reload, so pulling is disabled.
        binding.swipeLayout.isEnabled = false
    }

    private fun createFooter() {
        // Inflated without a parent because the adapter attaches the footer itself.
        val footer = ElFooterLanguageBinding.inflate(layoutInflater, null, false)
        footer.btnHelpTranslate.setOnClickListener {
            AnalitycsTracker.trackEvent("Language: open support link")
            Utils.openUrlInBrowser(this, "https://translate.example/help")

            App.getInstance().trackEvent("settings", "help_translate", "Click")
        }
        adapter.setFooterView(footer.root)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts without a request code, so the selected slug is only returned to callers that
            // launch createIntent with startActivityForResult.
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangeLanguageActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }
}
