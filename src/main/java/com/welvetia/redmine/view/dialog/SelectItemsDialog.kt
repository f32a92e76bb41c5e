/*
 * Fills a shared selection-sheet layout with plain strings and maps ticked adapter positions back
 * to strings. onCreate wires the views, loads the items, then ticks the preselected ones. In
 * single choice a row tap ends in confirm; in multi-choice the confirm button does. confirm reads
 * the adapter's ticked positions, reports them and closes.
 */
package com.welvetia.redmine.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.databinding.DialogSelectedBinding
import com.welvetia.redmine.other.extensions.gone
import com.welvetia.redmine.view.adapter.SelectAdapter
import com.welvetia.redmine.view.custom.RoundedBottomSheetDialog

/**
 * Bottom-sheet list of plain strings. The items in selectedItems start ticked. With isMultiChoice
 * any number can be ticked and the confirm button reports them; otherwise a tap reports the one
 * item at once. onConfirm gets the chosen items in list order.
 */
class SelectItemsDialog(
        context: Context,
        private val items: List<String>,
        private val selectedItems: List<String?>,
        private val isMultiChoice: Boolean,
        private val title: String,
        private val onConfirm: (List<String>) -> Unit
) : RoundedBottomSheetDialog(context,
        DialogSelectedBinding.inflate(LayoutInflater.from(context), null, false).root) {

    /**
     * Adapter positions are indexes into items, which the preselection loop and confirm both rely
     * on.
     */
    private val selectAdapter = SelectAdapter(isMultiChoice)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogView.findViewById<TextView>(R.id.title).text = title
        // The close and confirm bar only matters for multi-choice, so single choice hides it.
        dialogView.findViewById<View>(R.id.layout_action).gone(!isMultiChoice)
        dialogView.findViewById<Button>(R.id.btn_close).setOnClickListener { dismiss() }
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener { confirm() }
        dialogView.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = selectAdapter
            layoutManager = LinearLayoutManager(context)
        }
        selectAdapter.setNewInstance(items.toMutableList())
        // Runs after setNewInstance so the positions exist. Only the first equal item is ticked,
        // and a null or unknown entry matches nothing and is skipped; e.g. items [a, b, a] with
        // selectedItems [a, x] ticks position 0 only.
        selectedItems.forEach { selected ->
            val position = items.indexOfFirst { it == selected }
            if (position >= 0) selectAdapter.selectedStateMap[position] = true
        }
        selectAdapter.setOnItemClickListener { _, _, position ->
            if (!isMultiChoice) {
                // Clearing first leaves exactly one tick, so confirm reports just the tapped row.
                selectAdapter.selectedStateMap.clear()
                selectAdapter.selectedStateMap[position] = true
                confirm()
            }
        }
    }

    private fun confirm() {
        // Sorting the positions gives list order whatever order they were ticked in; e.g. ticking
        // 2 then 0 reports [items[0], items[2]].
        onConfirm(selectAdapter.selectedItems().sorted().map { items[it] })
        dismiss()
    }
}
