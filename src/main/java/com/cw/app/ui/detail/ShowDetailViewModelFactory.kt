/*
 * Supplies ViewModelProvider with view models built by reflection, handing each the stored
 * AppViewModel and slug.
 */
package com.cw.app.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cw.app.ui.common.AppViewModel

class ShowDetailViewModelFactory(
    private val appViewModel: AppViewModel,
    private val slug: String,
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class needs a public (AppViewModel, String) constructor, or getConstructor
        // throws NoSuchMethodException.
        return modelClass.getConstructor(
            AppViewModel::class.java,
            String::class.java
        ).newInstance(appViewModel, slug)
    }
}
