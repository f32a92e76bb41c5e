/*
 * Wraps two preference stores. Account, session, timer and widget values live in a private file
 * named by APP_PREFERENCE. They are read through sharedPreferences and written through one shared
 * editor that commits after each put. Settings toggles go instead to the default shared
 * preferences, keyed by string resources, and are saved with apply. Because the stores are
 * separate, the generic getBoolean and getString here never see those toggles. The store and
 * editor are both opened in the constructor, before any property is used.
 */
package com.welvetia.redmine.other

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.welvetia.redmine.R

class AppPreference(private val mContext: Context) {

    /**
     * Assigned once in init. The getters rely on it being non-null after construction, and only
     * this class can set it.
     */
    var sharedPreferences: SharedPreferences? = null
        private set

    /**
     * One editor is reused for every write, so each commit also writes any other puts still
     * pending on it.
     */
    private var mEditor: SharedPreferences.Editor? = null

    init {
        init()
    }

    private fun init() {
        sharedPreferences = mContext.getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE)
        mEditor = sharedPreferences?.edit()
    }

    var logined: Boolean
        get() = sharedPreferences!!.getBoolean(PREF_IS_LOGINED, false)
        set(logined) {
            mEditor!!.putBoolean(PREF_IS_LOGINED, logined)
            // commit writes synchronously on the calling thread, unlike the apply used by the
            // settings toggles further down.
            mEditor!!.commit()
        }

    /**
     * -1 means no running timer. The getter returns -1 rather than null when nothing is stored,
     * and the setter stores -1 for null, so callers must check for -1 as well as null.
     */
    var runningTimerId: Long?
        get() = sharedPreferences?.getLong(PREF_RUNNING_TIMER_ID, -1L)
        set(id) {
            mEditor?.putLong(PREF_RUNNING_TIMER_ID, id ?: -1L)
            mEditor?.commit()
        }

    var URL: String?
        get() {
            val url = sharedPreferences!!.getString(PREF_URL, null)
            return if (url != null) {
                when {
                    url.endsWith("/") -> url
                    else -> "$url/"
                }
            } else url
        }
        set(url) {
            mEditor!!.putString(PREF_URL, url)
            mEditor!!.commit()
        }

    var inputPartUrl: String?
        get() = sharedPreferences?.getString(PREF_INPUT_URL, null)
        set(input) {
            mEditor?.putString(PREF_INPUT_URL, input)
            mEditor?.commit()
        }

    /**
     * Reads as 0 when no user id has been stored.
     */
    var userId: Int
        get() = sharedPreferences!!.getInt(PREF_USER_ID, 0)
        set(id) {
            mEditor!!.putInt(PREF_USER_ID, id)
            mEditor!!.commit()
        }

    /**
     * Like userId, defaults to 0 when unset.
     */
    var accountId: Long
        get() = sharedPreferences!!.getLong(PREF_CURRENT_ACCOUNT_ID, 0L)
        set(id) {
            mEditor!!.putLong(PREF_CURRENT_ACCOUNT_ID, id)
            mEditor!!.commit()
        }

    var apiKey: String?
        get() = sharedPreferences!!.getString(PREF_API_KEY, null)
        set(key) {
            mEditor!!.putString(PREF_API_KEY, key)
            mEditor!!.commit()
        }

    var cookie: String?
        get() = sharedPreferences!!.getString(PREF_COOKIE, null)
        set(key) {
            mEditor!!.putString(PREF_COOKIE, key)
            mEditor!!.commit()
        }

    var basicAuth: String?
        get() = sharedPreferences!!.getString(PREF_BASIC_AUTH, null)
        set(token) {
            mEditor!!.putString(PREF_BASIC_AUTH, token)
            mEditor!!.commit()
        }

    var launchAppCount: Int
        get() = sharedPreferences!!.getInt(PREF_LAUNCH_APP_TIME, 0)
        set(count) {
            mEditor!!.putInt(PREF_LAUNCH_APP_TIME, count)
            mEditor!!.commit()
        }

    /**
     * Reads the count through launchAppCount and stores that count plus one, so the first call on
     * a fresh install stores 1.
     */
    fun addLaunchAppCount() {
        val currentCount = launchAppCount
        mEditor!!.putInt(PREF_LAUNCH_APP_TIME, currentCount + 1)
        mEditor!!.commit()
    }

    var widgetIssuesJson: String?
        get() = sharedPreferences!!.getString(PREF_WIDGET_ISSUES_JSON, null)
        set(json) {
            mEditor!!.putString(PREF_WIDGET_ISSUES_JSON, json)
            mEditor!!.commit()
        }

    // Setting Closed project
    fun showHideProject(): Boolean {
        // Reads the closed-project toggle from the default preferences, false when unset.
        // setHideProject writes the same key.
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(mContext.getString(R.string.key_show_closed_project), false)
    }

    fun setHideProject(available: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(mContext)
            .edit().putBoolean(mContext.getString(R.string.key_show_closed_project), available)
            .apply()
    }

    // Plugin contacts
    fun setPluginContact(available: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(mContext)
            .edit().putBoolean(mContext.getString(R.string.key_plugin_contact), available)
            .apply()
    }

    fun showPluginContact(): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(mContext.getString(R.string.key_plugin_contact), false)
    }

    // Plugin deal
    fun showPluginDeal() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(mContext.getString(R.string.key_plugin_deal), false)
    }

    fun setPluginDeal(available: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(mContext)
            .edit().putBoolean(mContext.getString(R.string.key_plugin_deal), available)
            .apply()
    }

   /**
    * Reads the toggle stored under key_comments_sort, false when unset.
    */
   fun showFirstNewComment() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(mContext.getString(R.string.key_comments_sort), false)
    }

    // Show issue create by me only.
    fun showIssueCreateByMe() : Boolean {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
            .getBoolean(mContext.getString(R.string.key_my_task), false)
    }

    fun showChecklistPlugin() : Boolean {
      return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(mContext.getString(
          R.string.key_plugin_checklist),false
      )
    }

    /**
     * Writes only when both key and value are non-null, so a null value neither stores nor removes
     * anything.
     */
    fun putString(key: String?, value: String?) {
        if (key != null && value != null) {
            mEditor!!.putString(key, value)
            mEditor!!.commit()
        }
    }

    fun getString(key: String?): String? {
        return if (key != null) sharedPreferences!!.getString(key, null) else null
    }

    fun getString(key: String?, def: String?): String? {
        // A null key gives null rather than def. With a non-null key, def is returned for a
        // missing entry.
        return if (key != null) sharedPreferences!!.getString(key, def) else null
    }

    fun putBoolean(key: String?, value: Boolean) {
        if (key != null) {
            mEditor!!.putBoolean(key, value)
            mEditor!!.commit()
        }
    }

    /**
     * A null key reads as false, the same as a missing entry.
     */
    fun getBoolean(key: String?): Boolean {
        return if (key != null) sharedPreferences!!.getBoolean(key, false) else false
    }

    fun putInt(key: String?, value: Int) {
        if (key != null) {
            mEditor!!.putInt(key, value)
            mEditor!!.commit()
        }
    }

    /**
     * A null key reads as 0, the same as a missing entry.
     */
    fun getInt(key: String?): Int {
        return if (key != null) sharedPreferences!!.getInt(key, 0) else 0
    }

    companion object {
        /**
         * File name of the private store opened in init. The PREF_ constants are key names inside
         * that file.
         */
        const val APP_PREFERENCE = "app_pref"
        const val PREF_USER_ID = "pref_user_id"
        const val PREF_IS_LOGINED = "pref_is_logined"
        const val PREF_URL = "pref_url"
        const val PREF_INPUT_URL = "pref_input_url"
        const val PREF_IS_SENDED_PUSH_TOKEN = "pref_is_sended_push_token"
        const val PREF_PUSH_TOKEN = "pref_push_token"
        const val PREF_USER_NAME = "pref_user_name"
        const val PREF_API_KEY = "pref_api_key"
        const val PREF_BASIC_AUTH = "pref_basic_auth"
        const val PREF_USING_SSL = "pref_basic_ssl"
        const val PREF_BASIC_AUTH_TOKEN = "pref_basic_auth_token"
        const val PREF_IS_USED_CUSTOM_CERT = "pref_is_used_custom_cert"
        const val PREF_CERT_FILE_PATH = "pref_cert_file_path"
        const val PREF_CERT_PASSWORD = "pref_cert_password"
        const val PREF_CERT_TYPE = "pref_cert_type"
        const val PREF_APP_THEME = "pref_app_theme"
        const val PREF_CURRENT_ACCOUNT_ID = "pref_current_account_id"
        const val PREF_COOKIE = "pref_cookie"
        const val PREF_PRIVACY_POLICY = "pref_privacy_policy"
        const val PREF_TERM_SERVICE = "pref_term_service"
        const val PREF_LAUNCH_APP_TIME = "pref_launch_app_counter"
        const val PREF_RUNNING_TIMER_ID = "pref_running_timer_id"
        const val PREF_WIDGET_ISSUES_JSON = "pref_witget_issues_json"
    }
}
