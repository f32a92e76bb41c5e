// Stands in for net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest of
// android-upload-service 4.x (only 3.3, another API, is served here); own code, written from the
// callers in this project.
package net.gotev.uploadservice.protocols.multipart

import android.content.Context
import net.gotev.uploadservice.HttpUploadRequest
import net.gotev.uploadservice.data.UploadFile
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLConnection

/** Sends the files as a multipart/form-data body, each under its form field name. */
class MultipartUploadRequest(context: Context, serverUrl: String) :
    HttpUploadRequest<MultipartUploadRequest>(context, serverUrl) {

    private val parameterNames = mutableListOf<String>()

    fun addFileToUpload(filePath: String, parameterName: String) = apply {
        files += UploadFile(filePath)
        parameterNames += parameterName
    }

    override fun body(): RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
        files.forEachIndexed { index, upload ->
            val file = File(upload.path)
            val type = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaType()
            addFormDataPart(parameterNames[index], file.name, file.asRequestBody(type))
        }
    }.build()
}
