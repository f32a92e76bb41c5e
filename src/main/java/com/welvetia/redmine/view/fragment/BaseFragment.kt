/*
 * Base for fragments that hold a view binding for exactly the life of their view and answer
 * BaseView errors with toasts. Subclasses supply createViewBinding and put their setup in setUI,
 * which runs from onViewCreated, when binding is already set. The error callbacks are answered
 * here unless a subclass overrides them.
 */
package com.welvetia.redmine.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.view.BaseView

/**
 * Common fragment setup: view binding and error toasts for BaseView, like BaseActivity.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment(), BaseView {

    private var viewBinding: VB? = null

    /**
     * Valid from onCreateView until onDestroyView.
     */
    protected val binding: VB
        get() = viewBinding ?: throw IllegalStateException("ViewBinding is not initialized")

    protected abstract fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): VB

    open fun setUI(savedInstanceState: Bundle?) {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored before the next line reads binding, whose getter would otherwise throw.
        viewBinding = createViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUI(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment object lives
        // on, e.g. on the back stack; any later read of binding throws.
        viewBinding = null
    }

    override fun showError(error: String) {
        toast(error)
    }

    override fun noInternetConnection() {
        toast(R.string.error_no_internet_connection)
    }

    override fun errorUnauthorized() {
        toast(R.string.error_authentication)
        // requireContext throws if the fragment is no longer attached when this callback arrives.
        App.getLogout(requireContext())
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
}
