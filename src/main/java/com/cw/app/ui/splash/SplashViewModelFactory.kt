/*
 * Creates any requested ViewModel class by reflection through its public constructor that takes
 * one AppViewModel, so a class without that constructor fails in create.
 */
package com.cw.app.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cw.app.ui.common.AppViewModel

class SplashViewModelFactory(private val appViewModel: AppViewModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(AppViewModel::class.java)
            .newInstance(appViewModel)

    }

}
