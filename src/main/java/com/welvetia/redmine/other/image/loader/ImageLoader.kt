package com.welvetia.redmine.other.image.loader

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.welvetia.redmine.app.App
import com.welvetia.redmine.domain.api.AuthInterceptor
import com.welvetia.redmine.domain.api.RedmineAuthStore
import com.welvetia.redmine.other.extensions.baseUrl
import okhttp3.OkHttpClient
import java.io.File

/**
 * Loads pictures into image views with Picasso: web addresses, content/file URIs and file paths.
 * Pictures of the signed-in server (thumbnails, attachments, avatars) are asked for with the
 * account's credentials, as the server asks for them outside public projects.
 */
object ImageLoader {

    private val picasso: Picasso by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request()
                if (request.url.toString().startsWith(baseUrl())) {
                    val builder = request.newBuilder()
                    AuthInterceptor(RedmineAuthStore()).headers().forEach { (name, value) -> builder.header(name, value) }
                    chain.proceed(builder.build())
                } else {
                    chain.proceed(request)
                }
            }
            .build()
        Picasso.Builder(App.instance).downloader(OkHttp3Downloader(client)).build()
    }

    fun load(imageView: ImageView, url: String?, @DrawableRes placeholder: Int = 0) {
        if (url.isNullOrBlank()) {
            imageView.setImageResource(placeholder)
            return
        }
        val request = if (url.startsWith("/")) picasso.load(File(url)) else picasso.load(url)
        if (placeholder != 0) request.placeholder(placeholder)
        request.into(imageView)
    }
}
