/*
 * Builds tab view models that all share one ShowDetailViewModel, taken from the owner's store.
 */
package com.cw.app.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class TabViewModelFactory(private val owner: ViewModelStoreOwner) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel: ShowDetailViewModel = ViewModelProvider(owner).get(ShowDetailViewModel::class.java)
        // Reflection needs a public constructor whose only parameter is a ShowDetailViewModel;
        // otherwise getConstructor throws.
        return modelClass.getConstructor(ShowDetailViewModel::class.java).newInstance(viewModel)
    }
}
