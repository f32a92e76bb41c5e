/*
 * Provides the daily report setup screen, where the user picks a date, edits a placeholder message
 * and builds a report preview that can be shared or copied. The activity passes itself to a
 * ReportPresenter and implements ReportPresenter.IReport, so the presenter can call back into it
 * to show the date, placeholder, loader, preview or empty state. User actions wired in
 * initClickListener are forwarded to the presenter, and the date picker result comes back through
 * onDateSet. The options menu can also pin a launcher shortcut that opens ReportShareActivity
 * rather than this screen.
 */
package com.welvetia.redmine.view.activity.report

import androidx.viewbinding.ViewBinding
import android.view.LayoutInflater
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.welvetia.redmine.R
import com.welvetia.redmine.other.ShortcutUtil
import com.welvetia.redmine.other.Utils
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.ReportPresenter
import com.welvetia.redmine.view.activity.BaseActivity
import com.google.android.material.textfield.TextInputEditText
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.util.Calendar
import java.util.GregorianCalendar

class ReportConfigActivity : BaseActivity<ViewBinding>(), ReportPresenter.IReport, DatePickerDialog.OnDateSetListener {

    /**
     * Built when the activity object is created, before setUI runs; presenter.onCreate must still
     * be called with the saved state before any view callback is used.
     */
    private var presenter = ReportPresenter(this)

    override fun createViewBinding(inflater: LayoutInflater) =
        ViewBinding { inflater.inflate(R.layout.activity_day_report_config, null) }

    override val isHomeAsUpEnabled: Boolean
        get() = true

    override fun setUI(savedInstanceState: Bundle?) {
        super.setUI(savedInstanceState)
        presenter.onCreate(savedInstanceState)
        setPageTitle(R.string.daily_report_title)
        initClickListener()
        // Runs on every launch, so the preview group starts hidden and the empty-report toast
        // appears until a report is shown.
        showEmptyReport()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_report_config, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            // No early return, so the super call below still runs for home and for the shortcut
            // item.
            android.R.id.home -> onBackPressed()
            // The shortcut id "report" and the ReportShareActivity intent mean the pinned icon
            // goes straight to sharing, not to this setup screen.
            R.id.action_add_to_home_screen ->
                ShortcutUtil.createOnHomeScreen(
                        this,
                        "report",
                        getString(R.string.daily_report_title),
                        R.drawable.ic_shortcut_report,
                        ReportShareActivity.createIntent(this))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showDatePicker(year: Int, month: Int, day: Int) {
        val datePickerDialog = DatePickerDialog.newInstance(this, year, month, day)
        // Caps the selectable date at the current moment, so no future day can be chosen.
        datePickerDialog?.maxDate = Calendar.getInstance()
        datePickerDialog?.vibrate(true)
        datePickerDialog?.version = DatePickerDialog.Version.VERSION_2
        // The tag names the dialog in the fragment manager.
        datePickerDialog?.show(supportFragmentManager, DATA_PICKER_TAG)
    }

    /* ----------------- DatePickerDialog.OnDateSetListener ------------------- */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear is zero-based as in Calendar (0 is January), and the resulting Date is
        // midnight local time of the chosen day.
        val selectedDate = GregorianCalendar(year, monthOfYear, dayOfMonth).time
        presenter.datePickerResult(selectedDate)
    }

    override fun showDate(date: String) {
        findViewById<TextInputEditText>(R.id.input_date).setText(date)
    }

    override fun showLoading() {
        mLoaderDialog.show()
    }

    override fun hideLoading() {
        mLoaderDialog.dismiss()
    }

    override fun showPlaceholder(holder: String) {
        findViewById<TextInputEditText>(R.id.input_placeholder_message)
                .setText(holder)
    }

    override fun showReport(message: String) {
        // The Group toggles all preview views together, undoing the GONE set by showEmptyReport.
        findViewById<Group>(R.id.group_preview_report).visibility = View.VISIBLE
        val reportPreview = findViewById<TextView>(R.id.report_preview)
        reportPreview.text = message
    }

    /**
     * Read live from the checkbox each time, so the presenter always sees the current state rather
     * than a stored copy.
     */
    override fun isAutoPreview(): Boolean {
        val isAutoPreview = findViewById<CheckBox>(R.id.check_is_auto_preview)
        return isAutoPreview.isChecked
    }

    override fun showEmptyReport() {
        findViewById<Group>(R.id.group_preview_report).visibility = View.GONE
        toast(R.string.daily_report_empty)
    }

    private fun initClickListener() {
        // afterTextChanged fires for every change, including the setText done by showPlaceholder,
        // so the presenter also hears about text it set itself.
        findViewById<TextInputEditText>(R.id.input_placeholder_message)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                                   after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                               count: Int) {
                    }

                    override fun afterTextChanged(editable: Editable?) {
                        presenter.onTextChange(editable.toString())
                    }
                })
        findViewById<CheckBox>(R.id.check_is_auto_preview).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                presenter.onCheckedAutoPreview(isChecked)
            }

        })
        // Clicks on the date field are handed to the presenter instead of opening the picker here;
        // the picker is opened only through showDatePicker.
        findViewById<TextInputEditText>(R.id.input_date).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.onClickSelectDate()
            }

        })
        findViewById<Button>(R.id.btn_export).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The report is not returned here; the outcome arrives later through the IReport
                // callbacks such as showReport or showEmptyReport.
                presenter.getReport()
            }

        })
        findViewById<ImageView>(R.id.btn_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shares whatever the preview currently holds, so it can be stale if settings
                // changed after the last export.
                val report = findViewById<TextView>(R.id.report_preview).text.toString()
                Utils.share(this@ReportConfigActivity, report)
            }

        })
        findViewById<TextView>(R.id.report_preview).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The cast holds because this listener is only attached to the report_preview
                // TextView.
                Utils.copyToClipboard(this@ReportConfigActivity, (v as TextView).text.toString())
            }

        })

    }

    companion object {
        private const val DATA_PICKER_TAG = "date_picker"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        @JvmStatic
        fun createIntent(context: Context): Intent {
            // This intent is also the target of home-screen shortcuts for this screen, and Android
            // shortcut intents must carry an action, so ACTION_VIEW is set.
            val intent = Intent(context, ReportConfigActivity::class.java)
            intent.action = Intent.ACTION_VIEW
            return intent
        }
    }
}
