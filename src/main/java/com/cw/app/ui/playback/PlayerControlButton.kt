/*
 * An image button that keeps a readable reference to its click listener and can pin itself hidden.
 * While locked, layout or binding calls to setVisibility are ignored.
 */
package com.cw.app.ui.playback

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import java.lang.ref.WeakReference

class PlayerControlButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {
    /**
     * Held weakly, so currentOnClickListener can return null once the listener is collected.
     */
    private var onClickListenerReference: WeakReference<OnClickListener>? = null
    private var visibilityLocked = false

    val currentOnClickListener: OnClickListener?
        get() = onClickListenerReference?.get()

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        onClickListenerReference = if (listener == null) null else WeakReference(listener)
    }

    override fun setVisibility(visibility: Int) {
        if (!visibilityLocked) super.setVisibility(visibility)
    }

    /**
     * Calls super directly because the override would block the change if the button were already
     * locked; passing false shows the button and unlocks it.
     */
    fun lockVisibilityToHidden(enabled: Boolean) {
        super.setVisibility(if (enabled) GONE else VISIBLE)
        visibilityLocked = enabled
    }
}
