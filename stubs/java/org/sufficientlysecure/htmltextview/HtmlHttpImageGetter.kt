// Stands in for org.sufficientlysecure.htmltextview.HtmlHttpImageGetter of the html-textview
// library (not served here); own code, written from the callers in this project.
package org.sufficientlysecure.htmltextview

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executors

/**
 * Loads the images of the HTML shown in a text view over HTTP. Each image takes no room until it
 * has arrived; then it is scaled down to the view's width if wider, and the text is laid out again.
 */
class HtmlHttpImageGetter(private val container: TextView) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable {
        val holder = ImageHolder()
        loader.execute {
            val bitmap = try {
                URL(source).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            } ?: return@execute
            container.post {
                val room = container.width - container.paddingLeft - container.paddingRight
                val scale = if (room in 1 until bitmap.width) room.toFloat() / bitmap.width else 1f
                holder.image = BitmapDrawable(container.resources, bitmap).apply {
                    setBounds(0, 0, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
                }
                holder.bounds = holder.image!!.bounds
                container.text = container.text
            }
        }
        return holder
    }

    /** Stands in the text for an image until it has been loaded. */
    private class ImageHolder : Drawable() {
        var image: Drawable? = null

        override fun draw(canvas: Canvas) {
            image?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            image?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            image?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    private companion object {
        val loader = Executors.newFixedThreadPool(2)
    }
}
