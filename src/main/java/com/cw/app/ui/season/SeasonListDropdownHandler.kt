package com.cw.app.ui.season

/**
 * Adds the dropdown for a season list fragment.
 */
interface SeasonListDropdownHandler {
    /**
     * Implementations attach a season dropdown to the given fragment.
     */
    fun addDropdown(seasonListFragment: SeasonListFragment)
}
