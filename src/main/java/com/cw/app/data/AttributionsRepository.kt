/*
 * Reads attributions from local assets on the calling thread and returns them in a LiveData that
 * already holds the list.
 */
package com.cw.app.data

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cw.app.model.Attribution
import com.cw.app.service.LocalAssetLoader

object AttributionsRepository {

    fun getAttributions(context: Context): LiveData<List<Attribution>> {
        val loader = LocalAssetLoader()
        val result = MutableLiveData<List<Attribution>>()
        // Assigning value needs the main thread, so callers must be on it.
        result.value = loader.getAttributions(context)

        return result
    }
}
