package com.welvetia.redmine.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.webkit.CookieManager
import com.akexorcist.localizationactivity.core.LanguageSetting
import com.liulishuo.filedownloader.FileDownloader
import com.orm.SugarContext
import com.syvinor.shake.Shake
import com.welvetia.redmine.BuildConfig
import com.welvetia.redmine.R
import com.welvetia.redmine.other.AppPreference
import com.welvetia.redmine.other.analytics.AnalitycsTracker
import com.welvetia.redmine.view.activity.LoginActivity
import net.gotev.uploadservice.UploadServiceConfig
import java.util.Locale

/**
 * The application: opens the preferences, the database, the download and upload services and the
 * bug-report SDK, and keeps its resources in the language picked in the app.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Activities and receivers read the preferences before anything else (ThemeUtils does so
        // before super.onCreate), so they are opened first.
        preference = AppPreference(this)
        applyLanguage()
        SugarContext.init(this)
        FileDownloader.setup(this)
        createUploadChannel()
        UploadServiceConfig.initialize(this, UPLOAD_CHANNEL, BuildConfig.DEBUG)
        Shake.start(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A system change of the configuration brings back the system language.
        applyLanguage()
    }

    override fun onTerminate() {
        SugarContext.terminate()
        super.onTerminate()
    }

    fun trackEvent(category: String, action: String, label: String) {
        AnalitycsTracker.trackEvent("$category: $action ($label)")
    }

    /**
     * Strings read through the application (App.instance.getString, the widget, notifications)
     * follow the language picked in the app, as the activities do.
     */
    @Suppress("DEPRECATION")
    private fun applyLanguage() {
        LanguageSetting.setDefaultLanguage(this, Locale.getDefault())
        val config = Configuration(resources.configuration).apply {
            setLocale(LanguageSetting.getLanguage(this@App))
        }
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    private fun createUploadChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                UPLOAD_CHANNEL, getString(R.string.file_upload), NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    companion object {
        private const val UPLOAD_CHANNEL = "redminer.channel.upload"

        lateinit var preference: AppPreference
            private set

        lateinit var instance: App
            private set

        @JvmName("requireInstance")
        fun getInstance(): App = instance

        /**
         * Signs out: the session of the current account is dropped, no account stays selected (so
         * it can be picked again in the accounts list) and the login screen starts a new task.
         */
        fun getLogout(context: Context) {
            clearAppData()
            preference.logined = false
            preference.accountId = 0L
            context.startActivity(LoginActivity.createIntent(context, true))
        }

        /**
         * Drops what belongs to the signed-in session: credentials, the web-login cookie, the user
         * id and the widget's issues. Accounts and their settings stay.
         */
        fun clearAppData() {
            preference.apiKey = null
            preference.basicAuth = null
            preference.cookie = null
            preference.userId = 0
            preference.widgetIssuesJson = null
            CookieManager.getInstance().removeAllCookies(null)
        }
    }
}
