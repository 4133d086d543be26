/*
 * Pairs an image URL with optional headers sent when loading it.
 */
package com.cw.app.service

data class ImageSource(val url: String, val headers: Array<Pair<String, String>>? = null)
