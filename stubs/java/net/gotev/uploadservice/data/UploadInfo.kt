// Stands in for net.gotev.uploadservice.data.UploadInfo of android-upload-service 4.x (only 3.3,
// another API, is served here); own code, written from the callers in this project.
package net.gotev.uploadservice.data

/** State of one upload as told to its observer. */
class UploadInfo(
    val uploadId: String,
    val uploadedBytes: Long,
    val totalBytes: Long,
    val files: List<UploadFile>,
) {
    val progressPercent: Int
        get() = if (totalBytes > 0) (uploadedBytes * 100 / totalBytes).toInt() else 0
}
