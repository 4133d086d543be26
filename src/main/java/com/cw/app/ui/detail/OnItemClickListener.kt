package com.cw.app.ui.detail

import com.cw.app.model.Video

/**
 * Interface for custom click handling
 */
interface OnItemClickListener {
    /**
     * Receives the clicked Video, not its position or wrapper item.
     */
    fun onItemClick(video: Video)
}
