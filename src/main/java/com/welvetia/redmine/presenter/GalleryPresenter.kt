/*
 * Drives an image slider and holds the list of image URLs, the index of the shown slide and
 * whether any slide was edited. Images come from the view's own URL list, or from the issue's
 * attachments fetched from the API when that list is empty and an issue id is set. onSelected
 * keeps the index and the "n / total" title in step with the slider. edit opens the editor for the
 * current image, edited swaps in the saved file, and onBack reports whether anything changed.
 */
package com.welvetia.redmine.presenter

import android.os.Bundle
import com.welvetia.redmine.domain.api.error.ErrorRouteHelper
import com.welvetia.redmine.domain.dto.issues.IssueDetailDto
import com.welvetia.redmine.domain.dto.issues.attachment.Attachment
import com.welvetia.redmine.other.extensions.toAuthKey
import com.welvetia.redmine.view.BaseView

class GalleryPresenter(private val mView: IGallery) : BasePresenter() {
    private var imageList: ArrayList<String> = arrayListOf()
    private var currentSliderPosition: Int = 0
    /**
     * Set by edited and never cleared here; onBack passes it to finishPage.
     */
    private var isEditedImage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadDefaultData()
    }

    fun onBack() {
        mView.finishPage(isEditedImage)
    }

    fun onSelected(position: Int) {
        currentSliderPosition = position
        mView.onChanged(position)
        title()
    }

    fun edit() {
        // Expects imageList to hold an entry at currentSliderPosition, which onSelected updates as
        // the user moves through the slides.
        val imagePath: String = imageList[currentSliderPosition]
        mView.openEditPage(imagePath, mView.issueId())
    }

    fun edited(path: String) {
        isEditedImage = true
        imageList[currentSliderPosition] = "file://$path"
        mView.showImages(imageList)
        onSelected(currentSliderPosition)
    }

    private fun title() {
        // The index is zero-based, so slide 0 of 3 reads "1 / 3".
        mView.showTitle("${currentSliderPosition.plus(1)} / ${imageList.size}")
    }

    private fun loadDefaultData() {
        val list: ArrayList<String>? = mView.imageUrls()
        val defIndex: Int = mView.defaultPosition() ?: 0
        if (!list.isNullOrEmpty()) {
            imageList = list
            mView.showImages(list)
            mView.onChanged(defIndex)
            title()
        } else if (!mView.issueId().isNullOrBlank()) {
            fetchIssue()
        }
    }

    // Collects the images among the issue attachments
    private fun fetchIssue() {
        if (mView.issueId().isNullOrBlank()) {
            return
        }
        val requestObservable = api.getIssueDetail(mView.issueId())
        val subscription = requestObservable
            .subscribe({ result: IssueDetailDto? ->
                val attachments: List<Attachment>? = result?.issue?.attachments
                attachments?.let {
                    for (attachmentItem: Attachment in attachments) {
                        // Only attachments with a thumbnail URL count as images, and it is their
                        // content URL, passed through toAuthKey, that gets added.
                        if (!attachmentItem.thumbnailUrl.isNullOrEmpty()) {
                            imageList.add(attachmentItem.contentUrl.toAuthKey())
                        }
                    }
                    // The fetched URLs are appended to imageList and shown in the slider.
                    mView.showImages(imageList)
                    mView.onChanged(currentSliderPosition)
                    title()
                }
            }, { error: Throwable ->
                ErrorRouteHelper.route(mView, error)
            })
        addSubscription(subscription)
    }

    interface IGallery : BaseView {
        fun onChanged(position: Int)
        fun defaultPosition():Int?

        fun showImages(list: List<String>)

        fun issueId(): String

        fun showTitle(text: String)

        fun imageUrls(): ArrayList<String>?

        fun finishPage(isEdited: Boolean)

        fun openEditPage(image: String, issueId: String)
    }
}
