/*
 * View holder whose local position and deletability are looked up through its section's operator
 * from the current adapter position.
 */
package com.cw.app.ui.common

import android.view.View

internal class SectionViewHolderImpl(
        view: View,
        private val sectionViewOperator: SectionViewOperator
) : RecyclerSectionViewHolder(view) {

    override val localPosition: Int
        get() = sectionViewOperator.state.getLocalPosition(adapterPosition)

    override val isDeletable: Boolean
        get() = sectionViewOperator.isDeletable(adapterPosition)
}
