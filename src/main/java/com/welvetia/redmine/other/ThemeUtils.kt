/*
 * Applies the user's saved light or dark choice to an Activity and restarts the app when the
 * choice changes. The choice is stored as an int in App.preference, and updateTheme selects the
 * style, status and navigation bar colors, and status bar icon contrast from it.
 */
package com.welvetia.redmine.other

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App

object ThemeUtils {
    const val THEME_LIGHT = 0
    const val THEME_DARK = 1

    fun updateTheme(activity: Activity) {
        val currentTheme = App.preference.getInt("pref_app_theme")

        when (currentTheme) {
            THEME_LIGHT -> activity.setTheme(R.style.AppTheme)
            // Any stored value other than the two constants sets no style, so the activity keeps
            // the theme it already has.
            THEME_DARK -> activity.setTheme(R.style.DarkTheme)
        }

        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // The color is read from the theme just set, so each theme supplies its own bar color.
        val color = Utils.getAttrColor(activity, R.attr.colorPrimaryDark)

        activity.window.statusBarColor = color
        activity.window.navigationBarColor = color

        if (currentTheme == THEME_LIGHT) {
            // This assignment replaces every other system UI flag. Dark icons are used only on the
            // light theme.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun changeTheme(activity: Activity, theme: Int) {
        App.preference.putInt("pref_app_theme", theme)
        // The new theme is applied to the current window before the activity finishes.
        updateTheme(activity)

        // Restart the app from its launch activity so the new theme is applied everywhere
        val launchIntent = activity.baseContext.packageManager.getLaunchIntentForPackage(activity.baseContext.packageName)
        // CLEAR_TOP removes activities above the launch activity if it is already in the task.
        launchIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(launchIntent)
        activity.finish()
    }

    @JvmStatic
    fun getCurrentTheme(): Int = App.preference.getInt("pref_app_theme")
}
