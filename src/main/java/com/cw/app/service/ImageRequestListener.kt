/*
 * Callback that loadImage invokes once Glide has a drawable ready.
 */
package com.cw.app.service

interface ImageRequestListener {
    fun onImageReady()
}
