/*
 * Shows an issue's images one per page in a ViewPager2 and passes paging, edit, back and stop to
 * GalleryPresenter. The presenter acts on the page through the IGallery members this class
 * implements. The intent's extras (image list, start position, issue id) reach the presenter
 * through imageUrls, defaultPosition and issueId. showImages and onChanged fill and move the
 * pager. An edited image's path comes back under REQUEST_EDIT_IMAGE and goes to the presenter's
 * edited method. The adapter reads the activity's images field, so that field is replaced before
 * the adapter is notified.
 */
package com.welvetia.redmine.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.welvetia.redmine.databinding.ActivityImageGalleryBinding
import com.welvetia.redmine.other.image.loader.ImageLoader
import com.welvetia.redmine.presenter.GalleryPresenter

/**
 * Pages through the images attached to an issue; the shown one can be opened in the image editor,
 * whose result is uploaded to the issue. Leaving after an edit reports RESULT_OK.
 */
class ImageGalleryActivity : BaseActivity<ActivityImageGalleryBinding>(), GalleryPresenter.IGallery {

    companion object {
        private const val REQUEST_EDIT_IMAGE = 1

        @JvmStatic
        fun start(context: Context, images: ArrayList<String>?, position: Int?, issueId: String?) {
            context.startActivity(createIntent(context, images, position, issueId))
        }

        @JvmStatic
        fun createIntent(context: Context, images: ArrayList<String>?, position: Int?, issueId: String?): Intent {
            return Intent(context, ImageGalleryActivity::class.java).apply {
                // A null list is stored as it is, and imageUrls then returns null.
                putStringArrayListExtra("bundle_images", images)
                // A null position is stored as 0, so the extra is always an Int, and
                // defaultPosition's fallback of 0 agrees with it.
                putExtra("bundle_position", position ?: 0)
                putExtra("bundle_issue_id", issueId)
                action = Intent.ACTION_VIEW
            }
        }
    }

    private val presenter = GalleryPresenter(this)
    /**
     * pagesAdapter reads this field. showImages replaces it as a whole and never changes it in
     * place.
     */
    private var images: List<String> = emptyList()

    /** One page per image, each an image view filling the pager. */
    private val pagesAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // ViewPager2 needs each page to fill the pager, hence MATCH_PARENT both ways. The
            // holder keeps no fields, and the image is reached again through itemView.
            val image = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ImageView items.
            ImageLoader.load(holder.itemView as ImageView, images[position])
        }
    }

    override val isHomeAsUpEnabled = true

    override fun createViewBinding(inflater: LayoutInflater) = ActivityImageGalleryBinding.inflate(inflater)

    override fun setUI(savedInstanceState: Bundle?) {
        binding.viewPager.adapter = pagesAdapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Every page change, swipes included, is reported with the new index.
            override fun onPageSelected(position: Int) = presenter.onSelected(position)
        })
        binding.btnEdit.setOnClickListener { presenter.edit() }
        // The adapter and listeners are set before the presenter starts, so its first calls find
        // the pager ready.
        presenter.onCreate(savedInstanceState)
    }

    /**
     * super is not called, so Back does not close the page by itself; the page only closes through
     * finishPage.
     */
    override fun onBackPressed() = presenter.onBack()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when the editor returns without an answer. Then path is null and nothing is
        // passed on.
        val path = data?.getStringExtra("bundle_image_path")
        if (requestCode == REQUEST_EDIT_IMAGE && resultCode == Activity.RESULT_OK && path != null) {
            presenter.edited(path)
        }
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onChanged(position: Int) {
        if (binding.viewPager.currentItem != position) binding.viewPager.setCurrentItem(position, false)
    }

    override fun defaultPosition(): Int? = intent.getIntExtra("bundle_position", 0)

    override fun showImages(list: List<String>) {
        // A copy, so later changes to the caller's list cannot reach the adapter unannounced.
        images = list.toList()
        pagesAdapter.notifyDataSetChanged()
    }

    override fun issueId(): String = intent.getStringExtra("bundle_issue_id").orEmpty()

    override fun showTitle(text: String) = setPageTitle(text)

    override fun imageUrls(): ArrayList<String>? = intent.getStringArrayListExtra("bundle_images")

    override fun finishPage(isEdited: Boolean) {
        // Without an edit no result is set, and the caller gets RESULT_CANCELED.
        if (isEdited) setResult(Activity.RESULT_OK)
        finish()
    }

    override fun openEditPage(image: String, issueId: String) {
        // The editor's answer arrives in onActivityResult under REQUEST_EDIT_IMAGE.
        startActivityForResult(ImageEditActivity.createIntent(this, image, issueId), REQUEST_EDIT_IMAGE)
    }
}
