/*
 * Base fragment that relays its own view model's loading and error LiveData into the
 * activity-scoped AppViewModel.
 */
package com.cw.app.ui.common

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

abstract class StateFragment : Fragment() {

    abstract val viewModel: StateViewModel

    /**
     * Used to share app state across the activity's fragments.
     */
    val appViewModel: AppViewModel by activityViewModels {
        AppViewModelFactory(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers tied to viewLifecycleOwner end with the view, so recreated views don't stack
        // duplicates.
        viewModel.loading.observe(viewLifecycleOwner, {
            appViewModel.setLoading(it)
        })
        viewModel.error.observe(viewLifecycleOwner, {
            appViewModel.setError(it)
        })
    }

    override fun onDestroy() {
        // Clears the shared loading flag when this fragment goes away.
        appViewModel.setLoading(false)
        super.onDestroy()
    }
}
