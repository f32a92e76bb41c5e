/*
 * A bottom-sheet dialog collects a time entry (hours, date, activity, done ratio, billable flag
 * and comment) and exposes each value to SpentTimeDialogPresenter through getter callbacks. On
 * success, showSuccessAddedTime closes the sheet and passes a Long to action. Hours are typed
 * either as plain digits or in a masked clock field, switched by a button, and isDigitInputFormat
 * decides which field time() reads. Passing entry turns the dialog into an editor: its values
 * prefill the form, digit format is forced and the toggle is hidden. onCreate wires the listeners
 * and fills the form before presenter.onCreate runs.
 */
package com.welvetia.redmine.view.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.ElDialogAddTimeBinding
import com.welvetia.redmine.domain.dto.time_entry.TimeEntry
import com.welvetia.redmine.domain.dto.time_entry.TimeEntryActivity
import com.welvetia.redmine.other.extensions.dateFormatted
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.inverseDrawableColor
import com.welvetia.redmine.other.extensions.onChange
import com.welvetia.redmine.other.extensions.toDateInstance
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.other.extensions.visible
import com.welvetia.redmine.presenter.SpentTimeDialogPresenter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog
import com.welvetia.redmine.view.custom.input.MaskedEditText
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * issueId and projectId are only returned through the getters. When time is given, it prefills the
 * masked input.
 */
class SpentTimeDialog(
        val activity: Activity,
        val issueId: String? = null,
        val projectId: String? = null,
        val time: String? = null,
        val entry: TimeEntry? = null,
        val action: (Long) -> Unit
) : RoundedBottomSheetDialog(activity,
        ElDialogAddTimeBinding.inflate(LayoutInflater.from(activity), null, false).root),
        SpentTimeDialogPresenter.ISpentTime,
        DatePickerDialog.OnDateSetListener {

    private val presenter = SpentTimeDialogPresenter(this)
    private var isDigitInputFormat = false
    /**
     * spentOn starts as the moment the dialog is built. A picked date or an edited entry's date
     * replaces it.
     */
    private var spentOn = Date()
    /**
     * A new picker is assigned on each tap of the date field and is only used inside that
     * listener.
     */
    private lateinit var datePickerDialog: DatePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initClickListener()
        // updateUiInputFormat(false) sets the starting clock-style layout first, so
        // initDefaultData can switch to digit format for an edited entry.
        updateUiInputFormat(isDigitInputFormat)
        initDefaultData()
        presenter.onCreate(savedInstanceState)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // monthOfYear is zero-based, as the picker was seeded from Calendar.MONTH and as
        // GregorianCalendar expects. The current hour and minute are carried over instead of
        // midnight.
        spentOn = GregorianCalendar(year, monthOfYear, dayOfMonth, hour, minute).time
        dialogView.findViewById<EditText>(R.id.input_date).setText(spentOn.dateFormatted())
    }

    override fun issueId(): String? = issueId

    override fun projectId(): String? = projectId

    override fun timeEntryId(): String? = entry?.id?.toString()

    override fun hideDoneRatio() {
    }

    /**
     * Seek-bar steps are scaled to percent: progress 7 yields 70.
     */
    override fun doneRatio(): Int = dialogView.findViewById<SeekBar>(R.id.seek_done_ratio).progress * 10

    override fun time(): String {
        // This reads whichever field matches the current format; the other field's text is
        // ignored.
        return if (isDigitInputFormat) dialogView.findViewById<EditText>(R.id.input_spent_hour).text.toString()
        else dialogView.findViewById<MaskedEditText>(R.id.input_spent_hour_mask).text.toString()
    }

    override fun isDigitTimeFormat(): Boolean = isDigitInputFormat

    override fun isBillable(): Boolean = dialogView.findViewById<CheckBox>(R.id.check_billable).isChecked

    override fun spentOn(): Date = spentOn

    override fun comment(): String = dialogView.findViewById<EditText>(R.id.input_comment).text.toString()

    /**
     * This is an index into the list given to showTimeActivities, since the spinner's titles keep
     * that order.
     */
    override fun selectedActivityPosition(): Int = dialogView.findViewById<Spinner>(R.id.sp_activities).selectedItemPosition

    override fun showSuccessAddedTime(time: Long) {
        // The sheet is dismissed before the callback runs.
        dismiss()
        action(time)
    }

    override fun showTimeActivities(list: List<TimeEntryActivity>) {
        initTimeEntryActivity(list)
    }

    override fun showDoneRatio(value: Int) {
        // value is set as raw progress, so it must be in seek-bar steps, the units that
        // doneRatio() multiplies by 10.
        dialogView.findViewById<SeekBar>(R.id.seek_done_ratio).progress = value
    }

    override fun showError(error: String) {
        activity.toast(error)
    }


    override fun noInternetConnection() = activity.toast(R.string.error_no_internet_connection)

    override fun errorUnauthorized() {
        // Besides the toast, an authorization error logs the user out through App.getLogout.
        activity.toast(R.string.error_authentication)
        App.getLogout(activity)
    }

    override fun errorInternalServer() = activity.toast(R.string.error_internal_server_error)

    override fun errorNotFound() = activity.toast(R.string.error_not_found)

    override fun errorBadRequest() = activity.toast(R.string.error_bad_request)

    override fun errorForbidden() = activity.toast(R.string.error_forbidden)

    /**
     * No loading indicator is shown; both loading callbacks do nothing.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    private fun initClickListener() {
        dialogView.findViewById<ImageButton>(R.id.btn_change_format).setOnClickListener { switchInputFormat() }
        dialogView.findViewById<EditText>(R.id.input_date).setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            datePickerDialog = DatePickerDialog.newInstance(this, year, month, day)
            datePickerDialog.apply {
                // maxDate is today's calendar, so future days cannot be picked. The picker opens
                // on today rather than on the current spentOn.
                maxDate = calendar
                vibrate(true)
                version = DatePickerDialog.Version.VERSION_2
                // The cast requires activity to be a FragmentActivity; any other Activity throws
                // ClassCastException here.
                show((this@SpentTimeDialog.activity as androidx.fragment.app.FragmentActivity).supportFragmentManager, DATA_PICKER_TAG)
            }
        }

        dialogView.findViewById<SeekBar>(R.id.seek_done_ratio).onChange {
            // The label mirrors doneRatio(): progress 3 reads 30%.
            dialogView.findViewById<TextView>(R.id.tv_done_ratio).text = "${it * 10}%"
        }

        dialogView.findViewById<TextView>(R.id.tv_add_time_close).setOnClickListener { this.dismiss() }
        dialogView.findViewById<TextView>(R.id.tv_add_time_add).setOnClickListener {
            // The sheet stays open while saving; showSuccessAddedTime dismisses it, and on an error
            // it still shows the input.
            presenter.recordTime()
        }
    }

    private fun initTimeEntryActivity(list: List<TimeEntryActivity>) {
        val spinner = dialogView.findViewById<Spinner>(R.id.sp_activities)
        val titles = list.map { it.name }
        // An edited entry keeps its activity; otherwise the first activity flagged as default, or
        // position 0 if none is. An empty list still selects 0.
        val defaultIndex = list.indexOfFirst { if (entry != null) it.idActivity == entry.activity?.idActivity else it.isDefault == true }
        val titleIndex = if (defaultIndex >= 0) defaultIndex else 0

        val arrayAdapter = ArrayAdapter(context, R.layout.item_spinner_text, titles)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // ArrayAdapter keeps titles in list order, so spinner positions match list indices.
        spinner.adapter = arrayAdapter
        spinner.setSelection(titleIndex)
    }


    private fun switchInputFormat() {
        isDigitInputFormat = !isDigitInputFormat
        updateUiInputFormat(isDigitInputFormat)
    }

    private fun updateUiInputFormat(isDigit: Boolean) {
        // The flag is written here too, so a caller that passes a format directly, like
        // initDefaultData, keeps time() reading the field that is shown.
        isDigitInputFormat = isDigit
        val clockFirstDrawable = context.resources.inverseDrawableColor(R.drawable.ic_clock_first)
        val digitFirstDrawable = context.resources.inverseDrawableColor(R.drawable.ic_digit_first)

        val maskInput = dialogView.findViewById<MaskedEditText>(R.id.input_spent_hour_mask)
        val digitInput = dialogView.findViewById<EditText>(R.id.input_spent_hour)
        val btnChangeFormat = dialogView.findViewById<ImageButton>(R.id.btn_change_format)

        // The visible field also takes focus, so typing goes into the one that time() will read.
        if (isDigit) {
            btnChangeFormat.setImageDrawable(digitFirstDrawable)
            digitInput.visible(true)
            digitInput.requestFocus()
            maskInput.gone(true)
        } else {
            btnChangeFormat.setImageDrawable(clockFirstDrawable)
            digitInput.gone(true)
            maskInput.visible(true)
            maskInput.requestFocus()
        }
    }

    private fun initDefaultData() {
        dialogView.findViewById<EditText>(R.id.input_date).setText(spentOn.dateFormatted())
        // time prefills only the masked clock field; the digit field stays empty unless an entry
        // is edited.
        dialogView.findViewById<MaskedEditText>(R.id.input_spent_hour_mask).setText(time)

        entry?.let {
            // Editing forces digit format and hides the toggle. The hours, written into the digit
            // field via toString(), therefore stay in the field that time() reads.
            updateUiInputFormat(true)
            dialogView.findViewById<View>(R.id.btn_change_format).gone(true)
            dialogView.findViewById<EditText>(R.id.input_comment).setText(it.comments)
            dialogView.findViewById<EditText>(R.id.input_spent_hour).setText(it.hours.toString())
            // The stored spentOn string is converted from yyyy-MM-dd to dd.MM.yyyy for display,
            // and is the date saved unless a new date is picked.
            spentOn = it.spentOn.toDateInstance("yyyy-MM-dd")
            dialogView.findViewById<EditText>(R.id.input_date).setText(it.spentOn.dateFormatted("yyyy-MM-dd", "dd.MM.yyyy"))
        }
    }

    companion object {
        /**
         * Fragment tag used when showing the date picker through the activity's
         * supportFragmentManager.
         */
        private const val DATA_PICKER_TAG = "date_picker"
    }
}
