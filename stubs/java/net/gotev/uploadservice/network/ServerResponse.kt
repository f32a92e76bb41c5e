// Stands in for net.gotev.uploadservice.network.ServerResponse of android-upload-service 4.x (only
// 3.3, another API, is served here); own code, written from the callers in this project.
package net.gotev.uploadservice.network

/** The server's answer to an upload. */
class ServerResponse(val code: Int, val body: ByteArray) {
    val isSuccessful: Boolean
        get() = code in 200..399
}
