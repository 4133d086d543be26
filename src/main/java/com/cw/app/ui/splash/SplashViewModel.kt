/*
 * Exposes the splash video URL by mapping each AppViewModel config value to its banners' app-load
 * video URL.
 */
package com.cw.app.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.cw.app.ui.common.AppViewModel

class SplashViewModel(appViewModel: AppViewModel) : ViewModel() {
    val splashVideoUrl: LiveData<String> = Transformations.map(appViewModel.appConfig) { config ->
        config.banners.appLoadVideoUrl
    }

}
