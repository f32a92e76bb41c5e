/*
 * Lists issue statuses that come from a presenter and returns the ticked ones as Status objects.
 * The dialog serves as the presenter's view through ISelectDialog: showList builds the rows,
 * selectedItems gives back the ticked positions, and showSelectedResult delivers them and closes
 * the sheet. onCreate sets up the buttons and the list before it starts the presenter, and onStop
 * stops the presenter ahead of the dialog.
 */
package com.welvetia.redmine.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.DialogSelectedBinding
import com.welvetia.redmine.domain.dto.Entity
import com.welvetia.redmine.domain.dto.issues.Status
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.SelectStatusDialogPresenter
import com.welvetia.redmine.view.adapter.SelectAdapter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog

/**
 * Bottom-sheet list of issue statuses that reports the chosen ones through action. With isShowAny
 * any number of statuses can be ticked and the confirm button reports them; otherwise a tap picks
 * one status and reports it at once. The statuses in selectedStatus start ticked.
 */
class SelectStatusDialog(
        context: Context,
        private val isShowAny: Boolean,
        @StringRes private val titleId: Int,
        private val selectedStatus: List<Entity> = emptyList(),
        val action: (List<Status>) -> Unit
) : RoundedBottomSheetDialog(context,
        DialogSelectedBinding.inflate(LayoutInflater.from(context), null, false).root),
        SelectStatusDialogPresenter.ISelectDialog {

    /**
     * The presenter is given this dialog as its view, so its callbacks arrive at the overrides
     * below.
     */
    private val presenter = SelectStatusDialogPresenter(this)
    /**
     * Row positions match indexes into the list passed to showList, since no status is left out.
     */
    private val selectAdapter = SelectAdapter(isShowAny)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogView.findViewById<TextView>(R.id.title).setText(titleId)
        dialogView.findViewById<View>(R.id.layout_action).gone(!isShowAny)
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener { dismiss() }
        // The confirm button and a single-choice row tap share one path, the presenter's
        // clickButtonConfirm.
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener { presenter.clickButtonConfirm() }
        dialogView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(context)
        }
        selectAdapter.setOnItemClickListener { _, _, position ->
            if (!isShowAny) {
                // Single choice: drop any earlier tick, tick the tapped row, and confirm straight
                // away, since the action bar is hidden.
                selectAdapter.selectedStateMap.clear()
                selectAdapter.selectedStateMap[position] = true
                presenter.clickButtonConfirm()
            }
        }
        // Called after the list and listeners are set, so data arriving from the presenter has an
        // adapter to fill.
        presenter.onCreate(savedInstanceState)
    }

    override fun onStop() {
        // The presenter is stopped before the dialog's own onStop.
        presenter.onStop()
        super.onStop()
    }

    override fun showList(list: List<Status>) {
        // A status without a name still gets a row, shown empty, so row indexes keep matching list
        // indexes.
        selectAdapter.setNewInstance(list.map { it.name ?: "" }.toMutableList())
        // Statuses are ticked by equal id(), not by name; e.g. a selectedStatus entry with id 5
        // ticks the row of the status with id 5, and an id absent from the list ticks nothing.
        // Ticks are reapplied on every showList.
        selectedStatus.forEach { selected ->
            val position = list.indexOfFirst { it.id() == selected.id() }
            if (position >= 0) selectAdapter.selectedStateMap[position] = true
        }
    }

    override fun selectedItems(): List<Int> = selectAdapter.selectedItems()

    override fun showSelectedResult(list: List<Status>) {
        // action runs before dismiss, while the sheet is still open.
        action(list)
        dismiss()
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showError(error: String) {
        context.toast(error)
    }

    override fun noInternetConnection() = context.toast(R.string.error_no_internet_connection)

    /**
     * On an unauthorized answer the user is told and then logged out via App with this dialog's
     * context.
     */
    override fun errorUnauthorized() {
        context.toast(R.string.error_authentication)
        App.getLogout(context)
    }

    override fun errorInternalServer() = context.toast(R.string.error_internal_server_error)

    override fun errorNotFound() = context.toast(R.string.error_not_found)

    override fun errorBadRequest() = context.toast(R.string.error_bad_request)

    override fun errorForbidden() = context.toast(R.string.error_forbidden)
}
