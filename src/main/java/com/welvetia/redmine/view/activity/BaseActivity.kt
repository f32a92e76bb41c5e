/*
 * Base class for the app's screens. onCreate sets the language default, vector support and theme
 * before super.onCreate. It then inflates the subclass's view binding, sets it as content, creates
 * the loader dialog, sets up the toolbar, pads for insets if needed, and finally calls the setUI
 * hook, so subclasses find the binding and toolbar ready there. Server and network errors from
 * BaseView are shown as toasts, and an unauthorized error also logs out. fragmentTransaction
 * replaces the fragment in R.id.container after a delay, using a lazily created handler whose
 * pending posts are dropped in onDestroy.
 */
package com.welvetia.redmine.view.activity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.akexorcist.localizationactivity.core.LanguageSetting
import com.akexorcist.localizationactivity.ui.LocalizationActivity
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.other.ThemeUtils
import com.welvetia.redmine.other.extensions.applySystemPadding
import com.welvetia.redmine.other.extensions.isRequiredInsets
import com.welvetia.redmine.other.extensions.setMarginTop
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.view.BaseView
import com.welvetia.redmine.view.custom.LoaderViewDialog
import java.util.Locale

abstract class BaseActivity<VB : ViewBinding> : LocalizationActivity(), BaseView {

    /**
     * This handler is created on the first fragmentTransaction call and cleared of posts in
     * onDestroy.
     */
    private var mHandler: Handler? = null
    /**
     * Assigned in onCreate, so reading it earlier throws.
     */
    lateinit var mLoaderDialog: LoaderViewDialog

    var mToolbar: Toolbar? = null

    private var viewBinding: VB? = null

    /**
     * Throws until onCreate assigns the binding, so subclasses must not read it in field
     * initializers.
     */
    protected val binding: VB
        get() = viewBinding ?: throw IllegalStateException("ViewBinding is not initialized")

    override fun onCreate(savedInstanceState: Bundle?) {
        // These steps run before super.onCreate and before anything is inflated.
        LanguageSetting.setDefaultLanguage(this, Locale.getDefault())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ThemeUtils.updateTheme(this)
        super.onCreate(savedInstanceState)

        val inflater = LayoutInflater.from(this)
        viewBinding = createViewBinding(inflater)
        // viewBinding was assigned on the line above, so the !! here cannot fail.
        setContentView(viewBinding!!.root)

        mLoaderDialog = LoaderViewDialog(this)

        // The toolbar is set up before setUI, so titles set in setUI land on the action bar.
        initToolbar()

        // When insets are required, the root view gets a top margin and padding for the system
        // bars.
        if (isRequiredInsets()) {
            viewBinding?.root?.setMarginTop(100)
            applySystemPadding(viewBinding?.root)
        }

        setUI(savedInstanceState)
    }

    protected abstract fun createViewBinding(inflater: LayoutInflater): VB
    abstract val isHomeAsUpEnabled: Boolean

    open fun setUI(savedInstanceState: Bundle?) {}

    override fun onDestroy() {
        // Passing a null token removes every pending callback, so a delayed fragment replace does
        // not run after destroy.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    open fun setPageTitle(title: Int) {
        // If there is no action bar, the title is silently not set.
        supportActionBar?.title = getString(title)
    }

    open fun setPageTitle(title: String) {
        supportActionBar?.title = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showError(error: String) {
        toast(error)
    }

    override fun noInternetConnection() {
        toast(R.string.error_no_internet_connection)
    }

    override fun errorUnauthorized() {
        toast(R.string.error_authentication)
        // After the toast, App.getLogout is called with this activity.
        App.getLogout(this)
    }

    override fun errorInternalServer() {
        toast(R.string.error_internal_server_error)
    }

    override fun errorNotFound() {
        toast(R.string.error_not_found)
    }

    override fun errorBadRequest() {
        toast(R.string.error_bad_request)
    }

    override fun errorForbidden() {
        toast(R.string.error_forbidden)
    }

    /**
     * Holds the tag of the last scheduled fragment, and a request for the same tag is skipped.
     */
    private var mCurrentFragmentTag: String = ""

    /**
     * Does nothing for a null fragment or a repeated tag. Otherwise the replace runs 200 ms later
     * on a handler tied to the looper of the thread that first called this method.
     */
    fun fragmentTransaction(fragment: Fragment?, tag: String) {
        if (mHandler == null) {
            mHandler = Handler()
        }
        if (fragment != null && tag != mCurrentFragmentTag) {
            // The tag is recorded before the delayed transaction runs, so a second call within 200
            // ms with the same new tag is ignored.
            mCurrentFragmentTag = tag
            mHandler?.postDelayed({
                // commitNowAllowingStateLoss runs the replace immediately and is allowed even
                // after the state has been saved.
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.container, fragment, tag)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commitNowAllowingStateLoss()
            }, 200)
        }
    }

    private fun initToolbar() {
        // In layouts without R.id.toolbar, no action bar is set here and mToolbar stays null.
        findViewById<Toolbar?>(R.id.toolbar)?.let {
            mToolbar = it
            setSupportActionBar(mToolbar)

            if (isHomeAsUpEnabled) {
                // The title is cleared here so no default label shows before setPageTitle fills
                // it.
                supportActionBar?.title = ""
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
            }

        }
    }

    companion object {
        /**
         * This runs once when the class loads, before any instance exists; onCreate also repeats
         * the call for each instance.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
