/*
 * Shows the list of attributions in a RecyclerView. When the view is created, it inflates the
 * data-bound layout, attaches a new list adapter and observes the view model's attributions. Each
 * list that the view model emits is pushed into the adapter.
 */
package com.cw.app.ui.settings

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cw.app.R
import com.cw.app.databinding.FragmentAttributionsBinding

class AttributionsFragment : Fragment() {
    /**
     * The factory builds the view model by reflection through a constructor that takes
     * Application, so a requested class without one fails with NoSuchMethodException.
     */
    private val viewModel by viewModels<AttributionsViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val ctor = modelClass.getConstructor(Application::class.java)
                return ctor.newInstance(requireActivity().application)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: FragmentAttributionsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_attributions, container, false)
        val adapter = AttributionsListAdapter()
        with(binding) {
            attributionsList.layoutManager = LinearLayoutManager(requireContext())
            attributionsList.adapter = adapter
        }
        // Observing with viewLifecycleOwner ties updates to the view's lifetime, so a recreated
        // view gets a new adapter and observer.
        viewModel.attributions.observe(viewLifecycleOwner) { adapter.data = it }

        return binding.root
    }

}
