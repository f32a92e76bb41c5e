/*
 * Fragment helpers that forward toasts and dialogs to the hosting activity and show or hide the
 * soft keyboard. The toast and dialog helpers do nothing and return null when no activity is
 * attached.
 */
package com.welvetia.redmine.other.extensions

import android.content.Context
import android.preference.PreferenceFragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

fun Fragment.toast(msg: CharSequence, length: Int = Toast.LENGTH_SHORT) =
    activity?.toast(msg, length)

fun Fragment.toast(msg: Int, length: Int = Toast.LENGTH_SHORT) =
    activity?.toast(getString(msg), length)

fun PreferenceFragment.toast(msg: Int, length: Int = Toast.LENGTH_SHORT) =
    activity?.toast(getString(msg), length)

fun Fragment.alertDialog(body: AlertDialog.Builder.() -> AlertDialog.Builder): AlertDialog? {
    // The lambda configures and returns the builder, and the dialog it builds is shown and then
    // returned.
    return activity?.let { activity -> body.invoke(AlertDialog.Builder(activity)).show() }
}

fun Fragment.showKeyboard() {
    // Does nothing when the fragment is not attached to an activity.
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Fragment.hideKeyboard() {
    val view = activity?.findViewById<View>(android.R.id.content)
    val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Hides the keyboard using the window token of the activity's root content view rather than a
    // particular focused view.
    imm.hideSoftInputFromWindow(view?.windowToken, 0)
}
