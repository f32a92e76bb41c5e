/*
 * Drives the sign-in screen for a presenter that reads the form through ILogin and replies through
 * the show, error, loading and navigation methods. The presenter pulls login, password, URL and
 * the new-account flag through getters. It then pushes validation results, progress state or the
 * next screen back. Button clicks route sign-in and domain picking to the presenter. The domain
 * dialog passes its choice back to the presenter, which can then call showSelectedDomain.
 */
package com.welvetia.redmine.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.welvetia.redmine.BuildConfig
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.ActivityLoginBinding
import com.welvetia.redmine.other.extensions.hideKeyboard
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.LoginPresenter
import com.welvetia.redmine.view.dialog.SelectItemsDialog

class LoginActivity : BaseActivity<ActivityLoginBinding>(), LoginPresenter.ILogin {
    override val isHomeAsUpEnabled: Boolean
        get() = false

    override fun createViewBinding(inflater: LayoutInflater) = ActivityLoginBinding.inflate(inflater)

    /**
     * Created with this activity as its ILogin, so every view update below is requested by the
     * presenter.
     */
    private val presenter: LoginPresenter = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter starts before the progress bar is hidden and the listeners are attached,
        // so no click can reach it earlier.
        presenter.onCreate(savedInstanceState)

        binding.progressBar.visibility = View.GONE
        initClickListener()
    }

    override fun showValidLogin() {
        // Clears the error state that showErrorLogin enabled.
        binding.inputLayoutLogin.isErrorEnabled = false
    }

    override fun showValidPassword() {
        binding.inputLayoutPassword.isErrorEnabled = false
    }

    override fun showValidUrl() {
        binding.inputUrl.error = null
    }

    override fun openHomePage() {
        MainActivity.start(this, true)
    }

    override fun errorUnauthorized() {
        toast(R.string.error_invalid_login_or_password)
    }

    override fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        // The button text is blanked while the progress bar is visible and restored in
        // hideLoading.
        binding.btnLogin.text = ""
    }

    override fun hideLoading() {
        binding.progressBar.visibility = View.GONE
        binding.btnLogin.setText(R.string.login_sign_in)
    }

    override fun isCreateMode(): Boolean {
        // Defaults to false when the activity was started without the flag.
        return intent.getBooleanExtra("bundle_is_new_account", false)
    }

    override fun login(): String {
        return binding.inputLayoutLogin.editText?.text.toString()
    }

    override fun password(): String {
        return binding.inputLayoutPassword.editText?.text.toString()
    }

    override fun url(): String {
        return binding.inputUrl.text.toString()
    }

    override fun domainTypeItems(): List<String> {
        // The built-in domains come first, and the custom-domain entry is always the last item.
        val items = mutableListOf<String>()
        items.addAll(BuildConfig.URL_DOMAINS)
        items.add(getString(R.string.login_custom_domain))
        return items
    }

    override fun showSelectedDomain(selectedItem: String) {
        binding.selectDomainType.setText(selectedItem)
    }

    override fun showErrorLogin() {
        binding.inputLayoutLogin.apply {
            // Marks the field focusable, enables its error state and shows the invalid-login
            // message; the password and URL error methods below follow the same pattern.
            this.isFocusable = true
            this.isErrorEnabled = true
            this.error = getString(R.string.login_msg_invalid)
        }
    }

    override fun showErrorPassword() {
        binding.inputLayoutPassword.apply {
            this.isFocusable = true
            this.isErrorEnabled = true
            this.error = getString(R.string.login_msg_invalid_password)
        }
    }

    override fun showErrorUrl(message: String?) {
        binding.inputUrl.apply {
            this.isFocusable = true
            // A null message shows the default invalid-URL text.
            this.setError(message ?: getString(R.string.login_msg_invalid_url))
        }
    }

    override fun openAccounts() {
        AccountsActivity.start(this)
    }

    override fun showLastUrl(url: String) {
        binding.inputUrl.setText(url)
    }

    override fun openWebAuthPage(url: String) {
        LoginWebActivity.start(this, url)
    }

    override fun showSelectDomainDialog(items: List<String>, selected: String?) {
        // Opens with only the currently selected domain pre-checked; the callback forwards just
        // the first chosen item to the presenter.
        SelectItemsDialog(
                this,
                items,
                arrayListOf(selected),
                false,
                getString(R.string.login_select_domain),
                {
                    presenter.onSelectDomainType(it.first())
                }
        ).show()
    }

    private fun initClickListener() {
        binding.apply {
            this.btnLogin.setOnClickListener {
                // The keyboard is hidden before the presenter starts signing in.
                hideKeyboard()
                presenter.signIn()
            }
            this.selectDomainType.setOnClickListener {
                presenter.selectDomainType()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, clearTask: Boolean = false, isAdd: Boolean = false) {
            val intent = createIntent(context, clearTask)
            intent.putExtra("bundle_is_new_account", isAdd)
            context.startActivity(intent)
        }

        @JvmStatic
        fun createIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, LoginActivity::class.java)

            // With clearTask, the login screen starts a fresh task and clears the existing one, so
            // Back does not return to earlier screens.
            if (clearTask) {
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
            }

            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }

}
