/*
 * Web sign-in screen that loads the server's login page in a WebView and lets WebAuthPresenter
 * handle each finished page. The target address comes from the intent extra written by
 * createIntent and reaches the presenter as baseUrl. Page-finished events and pull-to-refresh are
 * passed on to the presenter, and loading is shown through the refresh spinner. A successful
 * sign-in marks the user as logged in before the main screen opens.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ActivityLoginWebBinding
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.WebAuthPresenter

/**
 * Экран входа логин и пароль веб версию
 */
class LoginWebActivity: BaseActivity<ActivityLoginWebBinding>(), WebAuthPresenter.IWebAuth {
	
	private val presenter = WebAuthPresenter(this)

	override fun createViewBinding(inflater: LayoutInflater): ActivityLoginWebBinding {
		return ActivityLoginWebBinding.inflate(inflater)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		presenter.onCreate(savedInstanceState)

		with(binding) {
			// After the default client handling, each finished page load is passed to the
			// presenter along with its URL.
			webView.webViewClient = object: WebViewClient() {
				override fun onPageFinished(view: WebView, url: String) {
					super.onPageFinished(view, url)
					presenter.onPageFinished(view, url)
				}
			}

			refreshLayout.setOnRefreshListener {
				presenter.onRefresh()
			}
		}
	}
	
	/**
	 * Назад по истории WebView, иначе закрыть экран
	 */
	override fun onBackPressed() {
		// Back first walks the WebView history and closes the screen only when no earlier page is
		// left.
		if (binding.webView.canGoBack()) {
			binding.webView.goBack()
		} else {
			super.onBackPressed()
		}
	}

	/**
	 * Показать ошибку неверного логина или пароля
	 */
	override fun errorUnauthorized() {
		toast(R.string.error_invalid_login_or_password)
	}

	/**
	 * Получить базовый адрес
	 */
	override val baseUrl: String get() {
		// A missing extra yields an empty string rather than null, for example when the activity
		// was started without createIntent.
		return intent.getStringExtra(BUNDLE_AUTH_URL) ?: ""
	}

	/**
	 * Загрузить страницу с авторизацией
	 */
	override fun loadAuthPage(url: String) {
		binding.webView.loadUrl(url)
	}

	override fun showLoading() {
		binding.refreshLayout.isRefreshing = true
	}

	override fun hideLoading() {
		binding.refreshLayout.isRefreshing = false
	}
	
	/**
	 * При успешной авторизации
	 */
	override fun onSuccessAuth() {
		// The logged-in flag is saved before MainActivity is started.
		App.preference.logined = true
		MainActivity.start(this, true)
	}

	override val isHomeAsUpEnabled = true


	companion object {

		private const val BUNDLE_AUTH_URL = "bundle_auth_url"

		@JvmStatic
		fun createIntent(context: Context, url: String): Intent {
			val intent = Intent(context, LoginWebActivity::class.java)
			// The address is stored under BUNDLE_AUTH_URL, the same key that baseUrl reads.
			intent.putExtra(BUNDLE_AUTH_URL, url)
			intent.action = Intent.ACTION_VIEW
			return intent
		}

		@JvmStatic
		fun start(context: Context, url: String) {
			context.startActivity(createIntent(context, url))
		}

	}

}
