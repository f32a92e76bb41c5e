package com.welvetia.redmine.other.file

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File
import java.io.IOException

/**
 * Turns a picked URI into a file path the uploader can read: a file URI gives its own path; a
 * content URI is copied into the app's cache under the name the provider reports, so the upload
 * keeps the file name and extension. Null when the URI cannot be read.
 */
class FilePathUtils(private val context: Context) {

    fun getPath(uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        val resolver = context.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: return null
        // One folder per URI, so two picked files with the same name do not overwrite each other.
        val dir = File(context.cacheDir, "picked/" + Integer.toHexString(uri.toString().hashCode()))
        val file = File(dir, File(name).name)
        return try {
            dir.mkdirs()
            resolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
            } ?: return null
            file.absolutePath
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }
}
