// Stands in for net.gotev.uploadservice.observer.request.RequestObserverDelegate of
// android-upload-service 4.x (only 3.3, another API, is served here); own code, written from the
// callers in this project.
package net.gotev.uploadservice.observer.request

import android.content.Context
import net.gotev.uploadservice.data.UploadInfo
import net.gotev.uploadservice.network.ServerResponse

/**
 * Told, on the main thread, of an upload's progress, then of its success or error, then of its
 * end. When the observing lifecycle is gone by the end, only onCompletedWhileNotObserving is told.
 */
interface RequestObserverDelegate {
    fun onProgress(context: Context, uploadInfo: UploadInfo)
    fun onSuccess(context: Context, uploadInfo: UploadInfo, serverResponse: ServerResponse)
    fun onError(context: Context, uploadInfo: UploadInfo, exception: Throwable)
    fun onCompleted(context: Context, uploadInfo: UploadInfo)
    fun onCompletedWhileNotObserving()
}
