/*
 * Contract for loading a list of Attribution objects using an Android Context.
 */
package com.cw.app.service

import android.content.Context

import com.cw.app.model.Attribution

private const val FILE_PATH = "attributions.json"

interface AssetLoader {
    fun getAttributions(context: Context): List<Attribution>
}
