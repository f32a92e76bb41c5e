/*
 * Sends the device push token to the server. On success it stores the returned host and user id on
 * the current account, sets a preference flag and tells the view. Failures are ignored.
 */
package com.welvetia.redmine.presenter

import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.db.manager.AccountManager

class PushMessagePresenter(private val mView: IPushMessage) : BasePresenter() {

	fun sendPushToken(token: String) {
		val params = HashMap<String, String>()
		params["token"] = token
		params["platform"] = "android"
		api.sendPushToken(params)
				.subscribe({
					// The account is only updated if one is current, but the flag and showSuccess
					// still run.
					AccountManager.getCurrent()?.let { user ->
						user.pushMessageHost = it.host
						user.pushMessageUserId = it.userId
						user.save()
					}
					App.preference.putBoolean("pref_is_sended_push_token",true)
					mView.showSuccess()
				},{

				})
				.addSubscription()
	}

	companion object {
		private const val TAG = "PushPresenter"
	}

	interface IPushMessage { fun showSuccess() }
}
