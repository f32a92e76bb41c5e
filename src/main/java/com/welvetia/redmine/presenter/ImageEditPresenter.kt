/*
 * Opens an image in the view's editor and attaches a file, named by an upload token, to an issue.
 * addFilesToIssue takes the token and the local file path, builds a JSON issue update holding one
 * upload entry and sends it for the view's issue id. On success it reports the path back to the
 * view. On failure it routes the error through ErrorRouteHelper and also shows it as an attachment
 * error.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.view.BaseView
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ImageEditPresenter(private val mView: IImageEdit) : BasePresenter() {
    companion object {
        private const val TAG: String = "ImageEditPresenter"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The editor is started only for a non-blank image path; otherwise the view is left
        // unchanged.
        val image: String? = mView.image()
        if (!image.isNullOrBlank()) {
            mView.initEditor(image)
        }
    }

    fun addFilesToIssue(token: String, filePath: String) {
        mView.showLoading()
        // The JSON string becomes the request body, with no media type given here.
        val body = getGenerateAttachmentData(token, filePath).toRequestBody()
        val requestObservable: Completable = api.getIssueAttachFiles(mView.issueId(), body)
        val requestSubscription = requestObservable.subscribe(Action {
            Log.i(TAG, "Success")
            mView.showSuccessAttachmentFile(filePath)
            mView.hideLoading()
        }, Consumer<Throwable> { throwable: Throwable ->
            Log.i(TAG, "Error")
            ErrorRouteHelper.route(mView, throwable)
            // Loading is hidden on this path, as on the success path.
            mView.showErrorAttachmentFile()
            mView.hideLoading()
        })
        addSubscription(requestSubscription)
    }

    // Builds the issue update body: {"issue": {"uploads": [{token, filename, content_type}]}}
    private fun getGenerateAttachmentData(token: String, imagePath: String): String {
        val uploadsArray = JSONArray()
        val fileJson = JSONObject()
        try {
            fileJson.put("token", token)
            // Only the file name is sent, e.g. /data/edit/photo.png gives photo.png.
            fileJson.put("filename", File(imagePath).name)
            // When no MIME type is found, getMimeType returns null, and org.json's put with a null
            // value removes the key, so content_type is then left out.
            fileJson.put("content_type", getMimeType(imagePath))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        uploadsArray.put(fileJson)
        val uploadsJson = JSONObject()
        val allJSON = JSONObject()
        try {
            uploadsJson.put("uploads", uploadsArray)
            allJSON.put("issue", uploadsJson)
            return allJSON.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached only when building the outer object throws, in which case the request carries an
        // empty object.
        return "{}"
    }

    private fun getMimeType(fileUrl: String): String? {
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    interface IImageEdit : BaseView {
        fun showSuccessAttachmentFile(path: String)
        fun showErrorAttachmentFile()
        fun showLoading()
        fun hideLoading()
        fun image(): String?
        fun initEditor(image: String)
        fun issueId(): String?
    }
}
