/*
 * Sign-in screen that takes a server address and an API key, and serves as the view side of
 * TwoAuthPresenter. Taps on the login button and the domain selector are passed to the presenter.
 * The presenter can read the typed values through url() and apiKey(). It drives the screen through
 * the loading, error, domain and navigation callbacks implemented here. The presenter is built
 * with this activity and gets the saved state in onCreate before any click listener is set.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.welvetia.redmine.BuildConfig
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityLoginApiKeyBinding
import com.welvetia.redmine.other.extensions.hideKeyboard
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.TwoAuthPresenter
import com.welvetia.redmine.view.dialog.SelectItemsDialog

/**
 * Экран входа только по API ключу
 */
class LoginApiKeyActivity: BaseActivity<ActivityLoginApiKeyBinding>(), TwoAuthPresenter.ILoginApiKey {

	/**
	 * Built when the activity is constructed, with this activity as its view, so it already exists
	 * when onCreate hands it the saved state.
	 */
	private val presenter = TwoAuthPresenter(this)

	override fun createViewBinding(inflater: LayoutInflater): ActivityLoginApiKeyBinding {
		return ActivityLoginApiKeyBinding.inflate(inflater)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		presenter.onCreate(savedInstanceState)

		// The spinner starts hidden. showLoading and hideLoading toggle it later.
		binding.progressBar.visibility = View.GONE

		initClickListener()
	}

	/**
	 * Показать ошибку неверного логина или пароля
	 */
	override fun errorUnauthorized() {
		toast(R.string.error_invalid_login_or_password)
	}

	override fun showLoading() {
		with(binding) {
			progressBar.visibility = View.VISIBLE
			// The button label is cleared while the spinner shows, and hideLoading restores the
			// sign-in text.
			btnLogin.text = ""
		}
	}

	override fun hideLoading() {
		with(binding) {
			progressBar.visibility = View.GONE
			btnLogin.setText(R.string.login_sign_in)
		}
	}

	override fun openHomePage() {
		MainActivity.start(this, true)
	}

	/**
	 * Получить вводимый адрес
	 */
	override fun url(): String {
		return binding.inputUrl.text.toString()
	}

	/**
	 * Показать ошибку адреса
	 */
	override fun showErrorUrl(message: String?) {
		with(binding) {
			inputUrl.isFocusable = true
			// A null message falls back to the generic invalid-address string, so the field shows
			// an error either way.
			inputUrl.error = message ?: getString(R.string.login_msg_invalid_url)
		}
	}

	/**
	 * Убрать ошибку адреса
	 */
	override fun showValidUrl() {
		binding.inputUrl.error = null
	}

	/**
	 * Отобразить последние введенный адрес
	 */
	override fun showLastUrl(url: String) {
		binding.inputUrl.setText(url)
	}

	/**
	 * Показать диалог выбора типа домена
	 */
	override fun showSelectDomainDialog(items: List<String>, selected: String) {
		SelectItemsDialog(
				context = this,
				items = items,
				selectedItems = arrayListOf(selected),
				isMultiChoice = false,
				title = getString(R.string.login_select_domain),
				onConfirm = { presenter.onSelectDomainType(it.first()) }
		).show()
	}

	override fun domainTypeItems(): List<String> {
		// The choices are the configured domains from BuildConfig.URL_DOMAINS in their order,
		// followed by the custom-domain label as the last item.
		return ArrayList<String>().apply {
			addAll(BuildConfig.URL_DOMAINS)
			add(getString(R.string.login_custom_domain))
		}
	}

	/**
	 * Отобразить выбранный тип домена
	 */
	override fun showSelectedDomain(selectedItem: String) {
		binding.selectDomainType.setText(selectedItem)
	}

	/**
	 * Обработчики нажатий
	 */
	private fun initClickListener() {
		with(binding) {
			btnLogin.setOnClickListener {
				// The keyboard is closed first, then the presenter starts the sign-in.
				hideKeyboard()
				presenter.signIn()
			}

			selectDomainType.setOnClickListener {
				presenter.selectDomainType()
			}
		}
	}

	/**
	 * Получить введенный ключ API
	 */
	override fun apiKey() = binding.inputApiKey.text.toString()

	override val isHomeAsUpEnabled = true


	companion object {

		@JvmStatic
		fun createIntent(context: Context): Intent {
			val intent = Intent(context, LoginApiKeyActivity::class.java)
			// The intent carries no extras. Only its action is set, to ACTION_VIEW.
			intent.action = Intent.ACTION_VIEW
			return intent
		}

		@JvmStatic
		fun start(context: Context) {
			context.startActivity(createIntent(context))
		}

	}

}
