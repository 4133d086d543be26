/*
 * Exposes the attribution list from AttributionsRepository as LiveData, obtained once when the
 * view model is built with the application.
 */
package com.cw.app.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cw.app.data.AttributionsRepository
import com.cw.app.model.Attribution

class AttributionsViewModel(application: Application) : AndroidViewModel(application) {
    val attributions: LiveData<List<Attribution>> = AttributionsRepository.getAttributions(application)
}
