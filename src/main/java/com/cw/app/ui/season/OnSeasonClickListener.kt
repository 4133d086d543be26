package com.cw.app.ui.season

/**
 * position is the index of the tapped season within the list the adapter shows.
 */
interface OnSeasonClickListener {
    /**
     * Callback with selected item
     */
    fun onItemClick(position: Int)
}
