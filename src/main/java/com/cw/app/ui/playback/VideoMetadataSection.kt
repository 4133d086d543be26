/*
 * Supplies a recycler section with a single item, the playback video's detail panel. The init
 * block adds the one item, and getViewOperator returns the same operator for every position.
 * createView inflates the data-binding layout, sets its background and attaches the view model and
 * lifecycle owner so LiveData changes reach the view. bindView attaches the view model again to a
 * recycled view.
 */
package com.cw.app.ui.playback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.cw.app.R
import com.cw.app.databinding.PlaybackVideoDetailBinding
import com.cw.app.ui.common.BasicRecyclerSection
import com.cw.app.ui.common.RecyclerSectionViewOperator

class VideoMetadataSection(
    viewModel: PlaybackViewModel,
    lifecycleOwner: LifecycleOwner
) : BasicRecyclerSection<Any>() {
  private val videoMetadataViewOperator = object : RecyclerSectionViewOperator {
    override fun createView(parent: ViewGroup): View {
      val binding = DataBindingUtil.inflate<PlaybackVideoDetailBinding>(
          LayoutInflater.from(parent.context),
          R.layout.playback_video_detail,
          parent,
          false
      )

      binding.setBackgroundColor(ContextCompat.getColor(parent.context, R.color.playback_detail_background))

      binding.viewModel = viewModel
      binding.lifecycleOwner = lifecycleOwner
      return binding.root
    }

    override fun bindView(view: View, position: Int) {
      val binding = DataBindingUtil.getBinding<PlaybackVideoDetailBinding>(view)

      // getBinding gives null for a view not inflated through data binding; such a view is left
      // untouched.
      if (binding != null) {
        binding.viewModel = viewModel
      }
    }
  }

  override fun getViewOperator(position: Int): RecyclerSectionViewOperator {
    return videoMetadataViewOperator
  }

  private enum class Item {
    VIDEO_METADATA
  }

  init {
    add(Item.VIDEO_METADATA)
  }
}
