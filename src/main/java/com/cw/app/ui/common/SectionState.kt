/*
 * Maps a section's local item positions to global adapter positions; e.g. basePosition 10 and
 * itemCount 3 cover 10 to 12, with endPosition 13 exclusive.
 */
package com.cw.app.ui.common

internal class SectionState(
        val section: RecyclerSection,
        var basePosition: Int,
        var itemCount: Int
) {
    var spanCount: Int = 0

    val endPosition: Int get() = basePosition + itemCount

    fun getGlobalPosition(localPosition: Int) = basePosition + localPosition
    fun getLocalPosition(globalPosition: Int) = globalPosition - basePosition
    fun getViewOperator(position: Int) = section.getViewOperator(getLocalPosition(position))
}
