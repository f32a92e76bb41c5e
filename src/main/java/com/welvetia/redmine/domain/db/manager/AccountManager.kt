package com.welvetia.redmine.domain.db.manager

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.Account
import com.welvetia.redmine.domain.dto.user.User
import com.welvetia.redmine.other.Utils
import com.google.gson.Gson
import com.orm.SugarRecord

class AccountManager {

    companion object {

        /**
         * Id of the account in use, kept in the preferences; 0 when none is chosen.
         */
        var currentId: Long
            get() = App.preference.accountId
            @JvmName("assignCurrentId") set(id) {
                App.preference.accountId = id
            }

        fun currentId(): Long = currentId

        fun setCurrentId(id: Long) {
            currentId = id
        }

        val current: Account?
            @JvmName("currentAccount") get() = SugarRecord.findById(Account::class.java, currentId)

        fun getCurrent(): Account? = current

        @JvmStatic
        fun count(): Long {
            return SugarRecord.count<Account>(Account::class.java)
        }

        @JvmStatic
        fun getAll(): List<Account> {
            return SugarRecord.listAll(Account::class.java) ?: ArrayList()
        }

        /**
         * Stores the signed-in user under the server url; signing in again as the same user on
         * the same server updates that account. Returns the account id.
         */
        @JvmStatic
        fun create(user: User?, url: String, apiKey: String): Long {
            val account = SugarRecord.find(Account::class.java, "url = ? AND user_id = ?", url, user?.id.toString()).firstOrNull()
                ?: Account()

            account.url = url
            account.key = apiKey
            account.basicAuthKey = App.preference.basicAuth
            account.userId = user?.id
            account.name = user?.name
            account.mail = user?.mail
            account.avatarUrl = user?.avatarUrl

            return account.save()
        }

        /**
         * The user's avatar, or the Gravatar of the mail address when the server sends none.
         */
        @JvmStatic
        fun avatarUrl(account: Account): String? {
            return account.avatarUrl ?: Utils.getUrlAvatarFromGravatar(account.mail)
        }

        @JvmStatic
        fun setNotificationProjectMap(account: Account, map: Map<*, *>) {
            account.notificationProjects = Gson().toJson(map)
        }
    }
}
