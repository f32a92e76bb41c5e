// Stands in for the file picker screen of the MaterialFilePicker library (not served here); own
// code, written from the callers in this project.
package com.nbsp.materialfilepicker.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File

/**
 * Lists the folders, then the files, of a directory of the shared storage. A folder opens, back
 * goes up a level, and a file ends the screen with RESULT_OK and its path under RESULT_FILE_PATH.
 */
class FilePickerActivity : Activity() {

    private lateinit var list: ListView
    private lateinit var root: File
    private lateinit var current: File
    private var entries: List<File> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        root = Environment.getExternalStorageDirectory()
        list = ListView(this)
        list.setOnItemClickListener { _, _, position, _ -> open(entries[position]) }
        setContentView(list)
        show(savedInstanceState?.getString(KEY_DIRECTORY)?.let(::File) ?: root)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_DIRECTORY, current.path)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val parent = current.parentFile
        if (current != root && parent != null) show(parent) else super.onBackPressed()
    }

    private fun show(directory: File) {
        current = directory
        title = directory.path
        val hidden = intent.getBooleanExtra(EXTRA_HIDDEN_FILES, false)
        entries = (directory.listFiles() ?: emptyArray())
            .filter { hidden || !it.isHidden }
            .sortedWith(compareBy({ !it.isDirectory }, { it.name.lowercase() }))
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            entries.map { if (it.isDirectory) it.name + "/" else it.name })
    }

    private fun open(file: File) {
        if (file.isDirectory) {
            show(file)
        } else {
            setResult(RESULT_OK, Intent().putExtra(RESULT_FILE_PATH, file.path))
            finish()
        }
    }

    companion object {
        const val RESULT_FILE_PATH = "result_file_path"
        const val EXTRA_HIDDEN_FILES = "hidden_files"
        private const val KEY_DIRECTORY = "directory"
    }
}
