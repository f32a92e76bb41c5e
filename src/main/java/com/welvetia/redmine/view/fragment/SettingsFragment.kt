/*
 * Builds the settings screen from the pref_main resource in onCreate, fills in the app version
 * summary and wires the theme switch to ThemeUtils. Clicks on the privacy, terms and credits
 * preferences open web pages in the browser, and every other click is consumed without action.
 */
package com.welvetia.redmine.view.fragment

import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference

import com.welvetia.redmine.R
import com.welvetia.redmine.other.ThemeUtils
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.view.custom.LoaderViewDialog

class SettingsFragment : PreferenceFragmentCompat() {

    private lateinit var loadingDialog: LoaderViewDialog

    /**
     * Left empty because preferences are added in onCreate instead, where the version and theme
     * preferences are set up right after.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initAppVersion and initChangeTheme, because their findPreference lookups
        // return null until the preferences exist, which would leave those settings unset.
        addPreferencesFromResource(R.xml.pref_main)
        loadingDialog = LoaderViewDialog(requireContext())
        initAppVersion()
        initChangeTheme()
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val key: String? = preference.key
        if (key == getString(R.string.key_privacy_policy)) {
            Utils.openUrlInBrowser(requireContext(), "https://publisher.example/about-us/terms-conditions")
        } else if (key == getString(R.string.key_term_service)) {
           Utils.openUrlInBrowser(requireContext(), "https://publisher.example/about-us/terms-conditions")
        } else if (key == getString(R.string.key_made_by_ideil)) {
            Utils.openUrlInBrowser(requireContext(), "https://developer.example")
        }
        // Returning true for every key marks the click as handled, so the superclass's default
        // handling never runs.
        return true
    }

    private fun changeTheme(isDarkMode: Boolean) {
        // Dark mode maps to 1 and light mode to 0 for ThemeUtils.
        ThemeUtils.changeTheme(requireActivity(), if (isDarkMode) 1 else 0)
    }

    /**
     * Prepare app version information for show
     */
    private fun initAppVersion() {
        findPreference<Preference>(getString(R.string.key_app_version))?.summary =
           Utils.getAppVersion(requireContext())
    }

    private fun initChangeTheme() {
        findPreference<SwitchPreference>(getString(R.string.key_theme_change))?.onPreferenceClickListener =
           Preference.OnPreferenceClickListener { preference ->
               changeTheme(isDarkMode = (preference as SwitchPreference).isChecked)
               return@OnPreferenceClickListener true
           }
    }
}
