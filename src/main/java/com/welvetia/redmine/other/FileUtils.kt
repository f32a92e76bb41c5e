package com.welvetia.redmine.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.welvetia.redmine.app.App
import java.io.File

/**
 * Files of the exports and reports. Downloads go to the cache; results go to the app's own external
 * files, which other apps open and receive through the FileProvider
 * (authority "<package>.fileprovider", paths in res/xml/file_utils_paths.xml).
 */
object FileUtils {

    /**
     * A new path in the cache for a download. The file itself is not created: the downloader
     * would take an existing file as already downloaded.
     */
    fun createTempFile(context: Context): File =
        File(context.cacheDir, "download_${System.currentTimeMillis()}.tmp")

    /**
     * A new path for a result file with the given extension (".pdf").
     */
    fun createFile(context: Context, ext: String): File =
        File(externalDir(context), "report_${System.currentTimeMillis()}$ext")

    fun getExternalTempFile(name: String): File = File(externalDir(App.instance), name)

    fun openFile(activity: Activity, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri(activity, file), mimeType(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }

    fun shareFile(activity: Activity, file: File) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType(file))
            .putExtra(Intent.EXTRA_STREAM, uri(activity, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, file.name))
    }

    private fun externalDir(context: Context): File =
        (context.getExternalFilesDir(null) ?: context.filesDir).apply { mkdirs() }

    private fun uri(context: Context, file: File) =
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)

    private fun mimeType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
}
