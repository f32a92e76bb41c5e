// Stands in for net.gotev.uploadservice.protocols.binary.BinaryUploadRequest of
// android-upload-service 4.x (only 3.3, another API, is served here); own code, written from the
// callers in this project.
package net.gotev.uploadservice.protocols.binary

import android.content.Context
import net.gotev.uploadservice.HttpUploadRequest
import net.gotev.uploadservice.data.UploadFile
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** Sends one file as the raw request body; its Content-Type is the header the caller adds. */
class BinaryUploadRequest(context: Context, serverUrl: String) :
    HttpUploadRequest<BinaryUploadRequest>(context, serverUrl) {

    fun setFileToUpload(path: String) = apply {
        files.clear()
        files += UploadFile(path)
    }

    override fun body(): RequestBody = File(files.first().path).asRequestBody(null)
}
