/*
 * Shows an about screen with the app version and a developer row that records the tap with two
 * analytics calls and then opens a web page in the browser.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityAboutsBinding
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.analytics.AnalitycsTracker

class AboutsActivity : BaseActivity<ActivityAboutsBinding>() {

    /**
     * Makes BaseActivity show the back arrow and clear the toolbar title, which setPageTitle in
     * setUI then fills.
     */
    override val isHomeAsUpEnabled: Boolean = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        setPageTitle(R.string.activity_abouts)
        initAppInfo()
    }

    override fun createViewBinding(inflater: LayoutInflater): ActivityAboutsBinding {
        return ActivityAboutsBinding.inflate(inflater)
    }

    private fun initAppInfo() {
        binding.let {
            // The version text is prefixed with "v" before it is shown.
            it.version.text = "v" + Utils.getAppVersion(this)
            // The tap is logged to both trackers before the browser is asked to open the page.
            it.llDeveloper.setOnClickListener {
                AnalitycsTracker.trackEvent("Abouts: open developer.example link")
                App.getInstance().trackEvent("abouts", "open_www.developer.example", "Open")
                Utils.openUrlInBrowser(this, "https://www.developer.example")
            }
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AboutsActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }
}
