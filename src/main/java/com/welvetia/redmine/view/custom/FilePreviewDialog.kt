package com.welvetia.redmine.view.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welvetia.redmine.R
import com.welvetia.redmine.view.adapter.AttachLocalFileAdapter

/**
 * Bottom sheet listing the picked files before they are uploaded. The attach icon asks for more
 * files (the list stays open and shows them as they come); the button uploads the listed files.
 * The defaults give the no-argument constructor that the system re-creates a fragment with.
 */
class FilePreviewDialog(
    private val adapter: AttachLocalFileAdapter = AttachLocalFileAdapter(arrayListOf()),
    private val onAddMore: () -> Unit = {},
    private val onUpload: () -> Unit = {}
) : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NORMAL, R.style.BottomSheetRoundedDialog)
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process), the sheet no longer holds the
        // list and actions of the screen that opened it, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.file_preview_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.file_preview_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@FilePreviewDialog.adapter
        }
        view.findViewById<View>(R.id.file_preview_add).setOnClickListener { onAddMore() }
        view.findViewById<Button>(R.id.file_preview_upload).setOnClickListener {
            onUpload()
            dismiss()
        }
    }

    override fun onDestroyView() {
        // The adapter outlives this view; it is released so the next showing can take it.
        view?.findViewById<RecyclerView>(R.id.file_preview_list)?.adapter = null
        super.onDestroyView()
    }
}
