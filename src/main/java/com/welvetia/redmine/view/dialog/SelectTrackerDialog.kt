/*
 * A bottom-sheet dialog lists trackers by name, for single or multiple choice, and hands the
 * chosen Tracker objects to the caller's action. The dialog implements the presenter's view
 * interface. showList fills the adapter, and selectedItems() exposes the chosen positions.
 * showSelectedResult passes trackers to action and closes the sheet. Error callbacks show toasts,
 * and an authorization error also calls App.getLogout.
 */
package com.welvetia.redmine.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welvetia.redmine.R
import com.welvetia.redmine.app.App
import com.welvetia.redmine.databinding.DialogSelectedBinding
import com.welvetia.redmine.domain.dto.Entity
import com.welvetia.redmine.domain.dto.issues.Tracker
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.presenter.SelectTrackerDialogPresenter
import com.welvetia.redmine.view.adapter.SelectAdapter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog

/**
 * Entries in selectedItems are preselected by matching id(), not by position. isMultiChoice
 * decides whether a single tap confirms at once or the confirm button is used.
 */
class SelectTrackerDialog(
        context: Context,
        private val projectId: String? = null,
        private val isMultiChoice: Boolean,
        @StringRes private val title: Int,
        private val selectedItems: List<Entity> = emptyList(),
        val action: (List<Tracker>) -> Unit
) : RoundedBottomSheetDialog(context,
        DialogSelectedBinding.inflate(LayoutInflater.from(context), null, false).root),
        SelectTrackerDialogPresenter.ISelectDialog {

    private val presenter = SelectTrackerDialogPresenter(this)
    private val selectAdapter = SelectAdapter(isMultiChoice)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onCreate(savedInstanceState)
        dialogView.findViewById<TextView>(R.id.title).setText(title)
        // In single-choice mode a tap confirms immediately, so layout_action is passed to gone
        // with true only when isMultiChoice is false.
        dialogView.findViewById<View>(R.id.layout_action).gone(!isMultiChoice)
        initRecyclerView()
        initListener()
    }

    private fun initListener() {
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener { this.dismiss() }
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener { presenter.clickButtonConfirm() }
    }

    override fun projectId(): String? = projectId

    override fun showList(list: List<Tracker>) {
        // Adapter rows are built from list in the same order, so an adapter position equals the
        // tracker's index in list. A null name shows as an empty row.
        selectAdapter.setNewInstance(list.map { it.name ?: "" }.toMutableList())
        selectedItems.forEach {
            // Each preselected entity is marked at the index of the first tracker with the same
            // id(). This runs after setNewInstance, so the states apply to the new rows.
            selectAdapter.selectedStateMap[list.indexOfFirst { item -> item.id() == it.id() }] = true
        }
    }

    /**
     * The returned values are adapter positions, which index into the list last passed to
     * showList.
     */
    override fun selectedItems(): List<Int> = selectAdapter.selectedItems()

    /**
     * The callback runs before dismiss, so the caller receives the trackers while the sheet is
     * still showing.
     */
    override fun showSelectedResult(list: List<Tracker>) {
        action(list)
        this.dismiss()
    }

    override fun showError(error: String) {
        context.toast(error)
    }


    override fun noInternetConnection() = context.toast(R.string.error_no_internet_connection)

    override fun errorUnauthorized() {
        context.toast(R.string.error_authentication)
        App.getLogout(context)
    }

    override fun errorInternalServer() = context.toast(R.string.error_internal_server_error)

    override fun errorNotFound() = context.toast(R.string.error_not_found)

    override fun errorBadRequest() = context.toast(R.string.error_bad_request)

    override fun errorForbidden() = context.toast(R.string.error_forbidden)

    /**
     * No loading indicator is shown; both loading callbacks do nothing.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    private fun initRecyclerView() {
        dialogView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(context)
            layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            selectAdapter.setOnItemClickListener { _, _, position ->
                if (!isMultiChoice) {
                    // In single-choice mode a tap marks that row and runs the same confirm path as
                    // the button, so no separate confirm press is needed. In multi-choice mode
                    // this listener does nothing.
                    selectAdapter.selectedStateMap[position] = true
                    presenter.clickButtonConfirm()
                }
            }
        }
    }
}
