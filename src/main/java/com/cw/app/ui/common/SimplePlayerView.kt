/*
 * PlayerView subclass whose @JvmOverloads constructor yields the one-, two- and three-argument
 * forms used by XML inflation and by code.
 */
package com.cw.app.ui.common

import android.content.Context
import android.util.AttributeSet

import com.google.android.exoplayer2.ui.PlayerView

class SimplePlayerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    init {
        // The buffering indicator stays hidden in every instance.
        setShowBuffering(SHOW_BUFFERING_NEVER)
    }
}
