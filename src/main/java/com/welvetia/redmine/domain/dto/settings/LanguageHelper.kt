package com.welvetia.redmine.domain.dto.settings

import android.content.Context
import java.util.Locale

/** The languages the app can be switched to. */
object LanguageHelper {

    /** Slugs of the languages the app's texts are written in. */
    private val SLUGS = listOf("en")

    /** A language: its slug (locale code) and its name in that language, e.g. "en", "English". */
    class Language(val slug: String, val language: String)

    fun list(context: Context): List<Language> = SLUGS.map { slug ->
        val locale = Locale(slug)
        Language(slug, locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) })
    }
}
