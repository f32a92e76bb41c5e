/*
 * Opens the app's settings by placing a SettingsFragment in the layout's container on first
 * creation. createIntent builds the intent that opens the page; it needs no extras.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivitySettingsBinding
import com.welvetia.redmine.view.fragment.SettingsFragment

/**
 * Hosts the preference screen (SettingsFragment) under a toolbar.
 */
class SettingsActivity : BaseActivity<ActivitySettingsBinding>() {

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivitySettingsBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        setPageTitle(R.string.menu_settings)
        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            // replace rather than add, so the container holds only this one fragment.
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, SettingsFragment())
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).apply {
                action = Intent.ACTION_VIEW
            }
        }
    }
}
