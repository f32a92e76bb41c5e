// Stands in for com.akexorcist.localizationactivity.ui.LocalizationActivity of the localization
// library (not served here); own code, written from the callers in this project.
package com.akexorcist.localizationactivity.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LanguageSetting
import java.util.Locale

/**
 * An activity shown in the language picked in the app (LanguageSetting). When the language is
 * changed here, the application's resources get it too, so strings read through the application
 * context follow it.
 */
abstract class LocalizationActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        val locale = LanguageSetting.getLanguage(newBase)
        val config = Configuration(newBase.resources.configuration).apply { setLocale(locale) }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /** Picks a language by its tag ("en", "de", "pt-BR" or "pt_BR"). */
    fun setLanguage(language: String) {
        setLanguage(Locale.forLanguageTag(language.replace('_', '-')))
    }

    /**
     * Stores the language and recreates the activity in it. The recreation is posted, and skipped
     * when the caller finishes the activity right after this call (it then starts a new one).
     */
    @Suppress("DEPRECATION")
    fun setLanguage(locale: Locale) {
        if (locale == LanguageSetting.getLanguage(this)) return
        LanguageSetting.setLanguage(this, locale)
        val appResources = applicationContext.resources
        val appConfig = Configuration(appResources.configuration).apply { setLocale(locale) }
        appResources.updateConfiguration(appConfig, appResources.displayMetrics)
        window.decorView.post { if (!isFinishing) recreate() }
    }
}
