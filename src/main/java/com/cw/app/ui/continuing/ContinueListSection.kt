/*
 * A video list section whose header row is a data-bound layout tied to ContinueViewModel. The
 * header is added once at construction, and headerViewOperator inflates that header and
 * re-attaches the view model when the row is rebound.
 */
package com.cw.app.ui.continuing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.cw.app.R
import com.cw.app.databinding.ContinueWatchingHeaderViewBinding
import com.cw.app.model.Video
import com.cw.app.ui.common.RecyclerSectionViewOperator
import com.cw.app.ui.common.VideoListSection
import com.cw.app.ui.common.VideoListSectionLayoutParams

class ContinueListSection(
    layoutParams: VideoListSectionLayoutParams,
    onClickListener: (video: Video) -> Unit,
    viewModel: ContinueViewModel,
    viewLifeCycleOwner: LifecycleOwner
) : VideoListSection(layoutParams, onClickListener) {

    override val headerViewOperator: RecyclerSectionViewOperator =
        object : RecyclerSectionViewOperator {

            override fun createView(parent: ViewGroup): View {
                val binding: ContinueWatchingHeaderViewBinding =
                    DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.continue_watching_header_view,
                        parent,
                        false
                    )
                binding.viewModel = viewModel
                // Data binding only observes LiveData used in the layout when a lifecycle owner is
                // set, so without this the header text would not update.
                binding.lifecycleOwner = viewLifeCycleOwner
                return binding.root
            }

            override fun bindView(view: View, position: Int) {
                val binding: ContinueWatchingHeaderViewBinding? =
                    DataBindingUtil.getBinding(view)
                // getBinding returns null for a view not inflated through data binding, so such a
                // view is left untouched.
                if (binding != null) {
                    binding.viewModel = viewModel
                }
            }
        }

    init {
        // Adds the header entry when the section is built, so the section starts with its header
        // row.
        add(VideoListSection.DefaultItem.HEADER)
    }
}
