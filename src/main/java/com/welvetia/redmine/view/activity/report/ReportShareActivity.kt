/*
 * Runs the same report presenter with no interactive form, sharing the report as soon as it is
 * ready and then closing. The home-screen shortcut created in ReportConfigActivity launches this
 * activity. Date, placeholder and loader callbacks do nothing because the layout has no such
 * fields. Every outcome, whether a shared report, an empty report or any error, shows at most a
 * toast and then calls finish.
 */
package com.welvetia.redmine.view.activity.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welvetia.redmine.R
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ReportPresenter

class ReportShareActivity : AppCompatActivity(), ReportPresenter.IReport {

    private var presenter = ReportPresenter(this)

    override fun showReport(message: String) {
        // Finishing right after starting the share chooser removes this screen from the back stack
        // so the user returns to where they came from.
        Utils.share(this, message)
        finish()
    }

    override fun showDatePicker(year: Int, month: Int, day: Int) {
    }

    override fun showDate(date: String) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showPlaceholder(holder: String) {
    }

    /**
     * There is no checkbox here, so this always reports auto-preview as enabled.
     */
    override fun isAutoPreview(): Boolean = true

    override fun showEmptyReport() {
        toast(R.string.daily_report_empty)
        finish()
    }

    /**
     * Each error path toasts and finishes so the screen never stays open empty after a failure.
     */
    override fun showError(error: String) {
        toast(error)
        finish()
    }

    override fun noInternetConnection() {
        toast(R.string.error_no_internet_connection)
        finish()
    }

    override fun errorUnauthorized() {
        toast(R.string.error_authentication)
        finish()
    }

    override fun errorInternalServer() {
        toast(R.string.error_internal_server_error)
        finish()
    }

    override fun errorNotFound() {
        toast(R.string.error_not_found)
        finish()
    }

    override fun errorBadRequest() {
        toast(R.string.error_bad_request)
        finish()
    }

    override fun errorForbidden() {
        toast(R.string.error_forbidden)
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_report)
        // Called after setContentView so the layout exists before the presenter can call back.
        presenter.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, ReportShareActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
