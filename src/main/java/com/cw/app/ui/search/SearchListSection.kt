/*
 * Builds a video list section for search whose one header row is a data-binding view wired to the
 * shared SearchViewModel and the view's lifecycle owner. The header operator's createView inflates
 * the layout and attaches both. bindView only reattaches the view model on rebind, and the
 * lifecycle owner set at creation stays on the binding.
 */
package com.cw.app.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner

import com.cw.app.R
import com.cw.app.databinding.SearchHeaderViewBinding
import com.cw.app.model.Video
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.VideoListSection
import com.cw.app.ui.common.VideoListSectionLayoutParams

class SearchListSection(
    layoutParams: VideoListSectionLayoutParams,
    onClickListener: (Video) -> Unit,
    viewModel: SearchViewModel,
    viewLifeCycleOwner: LifecycleOwner
) : VideoListSection(layoutParams, onClickListener) {

    override val headerViewOperator: RecyclerSectionViewOperator =
        object : RecyclerSectionViewOperator {
            override fun createView(parent: ViewGroup): View {
                val binding: SearchHeaderViewBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.search_header_view,
                    parent,
                    false
                )

                binding.viewModel = viewModel
                // Setting the lifecycle owner lets LiveData expressions in the layout update the
                // header while that owner is active.
                binding.lifecycleOwner = viewLifeCycleOwner
                return binding.root
            }

            override fun bindView(view: View, position: Int) {
                val binding = DataBindingUtil.getBinding<SearchHeaderViewBinding>(view)
                // getBinding returns null for a view not inflated through data binding, in which
                // case nothing is set.
                binding?.viewModel = viewModel
            }
        }

    init {
        // Adds the header entry when the section is constructed.
        add(DefaultItem.HEADER)
    }
}
