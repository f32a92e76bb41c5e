package com.welvetia.redmine.view.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvetia.redmine.R
import com.welvetia.redmine.other.contract.SelectFileContract
import com.welvetia.redmine.other.contract.SelectImageContract
import com.welvetia.redmine.other.extensions.toast
import com.welvetia.redmine.view.adapter.AttachLocalFileAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet for picking up to FILE_LIMIT_COUNT images or files and handing the chosen paths to
 * actionDone. The default gives the no-argument constructor that the system re-creates a fragment
 * with.
 */
class FilePickerBottomSheetDialog(private val actionDone: (List<String>) -> Unit = {}) :
    BottomSheetDialogFragment() {

    companion object {
        private const val FILE_LIMIT_COUNT = 10
    }

    private var adapter = AttachLocalFileAdapter(ArrayList())

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle must run before super.onCreate so the rounded bottom-sheet theme applies to the
        // dialog that is created afterwards.
        setStyle(STYLE_NORMAL, R.style.BottomSheetRoundedDialog)
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process), the sheet no longer holds the
        // actionDone of the screen that opened it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.el_dialog_file_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initClickListener()
    }

    private fun initClickListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_select_photo).setOnClickListener {
            // The limit is checked before launching a picker, and each picker result is trimmed
            // so the count never goes past FILE_LIMIT_COUNT.
            if (adapter.data.size < FILE_LIMIT_COUNT) {
                imageContract.launch(activity)
            } else {
                toast(R.string.file_select_limit_hint)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_select_type).setOnClickListener {
            if (adapter.data.size < FILE_LIMIT_COUNT) {
                fileContract.launch(activity)
            } else {
                toast(R.string.file_select_limit_hint)
            }
        }

        requireView().findViewById<Button>(R.id.btn_attach_files).setOnClickListener {
            // The callback receives the adapter's current list at the moment of tapping, which may
            // be empty if nothing was picked.
            actionDone(adapter.data)
            dismiss()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setNestedScrollingEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Drag is disabled (drag flags 0) and only an upward swipe is enabled, which removes that
        // file from the list.
        val itemTouchCallBack = object : ItemTouchHelper.SimpleCallback(
            0, ItemTouchHelper.UP
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returning false means items are never reordered.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                adapter.removeAt(position)
            }
        }

        val itemTouchHelper = ItemTouchHelper(itemTouchCallBack)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById(R.id.recycler_view))
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed, before it reaches STARTED, as the Activity Result API requires. Each result is
     * appended to the adapter's list, up to FILE_LIMIT_COUNT files in total.
     */
    private val imageContract = registerForActivityResult(SelectImageContract()) {
        adapter.addData(it.take((FILE_LIMIT_COUNT - adapter.data.size).coerceAtLeast(0)).toMutableList())
    }

    private val fileContract = registerForActivityResult(SelectFileContract()) {
        adapter.addData(it.take((FILE_LIMIT_COUNT - adapter.data.size).coerceAtLeast(0)).toMutableList())
    }
}
