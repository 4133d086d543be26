/*
 * Creates view models by reflection, calling the requested class's constructor that takes one
 * AppViewModel; a class without one makes getConstructor throw NoSuchMethodException.
 */
package com.cw.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cw.app.ui.common.AppViewModel

class SettingsViewModelFactory(private val appViewModel: AppViewModel) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.getConstructor(AppViewModel::class.java).newInstance(appViewModel)
    }
}
