// Stands in for com.akexorcist.localizationactivity.core.LanguageSetting of the localization
// library (not served here); own code, written from the callers in this project.
package com.akexorcist.localizationactivity.core

import android.content.Context
import java.util.Locale

/** Keeps the language the user picked in the app; without one, the default language applies. */
object LanguageSetting {

    private const val PREFERENCES = "localization_language"
    private const val KEY_LANGUAGE = "language"

    private var defaultLanguage: Locale? = null

    /** The language to use while the user has picked none. */
    @JvmStatic
    fun setDefaultLanguage(context: Context, locale: Locale) {
        defaultLanguage = locale
    }

    @JvmStatic
    fun setLanguage(context: Context, locale: Locale) {
        preferences(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply()
    }

    /** The picked language, else the default one, else the system's. */
    @JvmStatic
    fun getLanguage(context: Context): Locale =
        preferences(context).getString(KEY_LANGUAGE, null)?.let { Locale.forLanguageTag(it) }
            ?: defaultLanguage ?: Locale.getDefault()

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
