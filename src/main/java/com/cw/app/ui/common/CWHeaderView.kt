/*
 * A ConstraintLayout that inflates cw_header_view into itself at construction, so the header's
 * children become its own. The @JvmOverloads constructors let XML inflation pass attributes.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cw.app.databinding.CwHeaderViewBinding

/**
 * The bar above the pages: the network logo, the cast button and the search button (the
 * cw_header_view layout, merged into this view).
 */
class CWHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    init {
        CwHeaderViewBinding.inflate(LayoutInflater.from(context), this)
    }
}
