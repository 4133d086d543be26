/*
 * Turns an image URL or ImageSource into a Glide load on an ImageView. The String overload wraps
 * the URL with UrlBuilder's shared headers. The ImageSource overload normalises the URL and, when
 * headers exist, wraps it in a GlideUrl so they are sent. loadImageWithModel then either clears
 * the view or starts a cross-faded load whose optional listener hears only of successes.
 */
package com.cw.app.service

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Goes through UrlBuilder.toImageSource, so the request carries an Authorization header whenever
 * UrlBuilder's lazily read authentication was non-null.
 */
fun loadImage(view: ImageView, url: String, listener: ImageRequestListener? = null) {
    loadImage(view, UrlBuilder.toImageSource(url), listener)
}

/**
 * An empty URL clears the view; any other URL is fetched over https, unless cw.feed.domain points
 * the feed at another host, whose URLs keep their scheme.
 */
fun loadImage(view: ImageView, imageSource: ImageSource, listener: ImageRequestListener? = null) {
    val url = imageSource.url.toCleanUri()
    imageSource.headers?.let { headersArray ->
        val header = LazyHeaders.Builder().apply { headersArray.forEach { addHeader(it.first, it.second) } }
        loadImageWithModel(view, GlideUrl(url.toString(), header.build()), listener)
        // Returning here keeps the header-less load below from also running.
        return
    }
    loadImageWithModel(view, url, listener)
}

private fun String.toCleanUri(): Uri? =
    if (isEmpty()) null else Uri.parse(this).let {
        if (System.getProperty("cw.feed.domain") == null) it.buildUpon().scheme("https").build() else it
    }

private fun loadImageWithModel(view: ImageView, model: Any?, imageRequestListener: ImageRequestListener?) {
    val request = Glide
        .with(view.context)
    // A null model comes from an empty URL.
    if (model == null) {
        // Cancelling first stops an earlier pending load from later filling the view.
        request.clear(view)
        view.setImageDrawable(null)
    } else {
        // With no ImageRequestListener, no RequestListener is attached at all.
        val requestListener: RequestListener<Drawable>? = imageRequestListener?.let {
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Failures are not reported to the ImageRequestListener; false lets Glide
                    // handle the failure as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    it.onImageReady()
                    // false lets Glide still set the drawable on the view.
                    return false
                }
            }
        }

        request.load(model)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(requestListener)
            .into(view)
    }
}
