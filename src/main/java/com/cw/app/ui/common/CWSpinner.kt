package com.cw.app.ui.common

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class CWSpinner : AppCompatSpinner {
    /**
     * The closed state is reported only after performClick marked the spinner open, not on every
     * focus gain.
     */
    private var isOpen = false
    private var stateChangeListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, mode: Int) : super(context, mode)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, mode: Int) : super(context, attrs, defStyleAttr, mode)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        mode: Int,
        popupTheme: Resources.Theme
    ) : super(context, attrs, defStyleAttr, mode, popupTheme)

    /**
     * The spinner is marked open, and true is reported, before super shows the popup.
     */
    override fun performClick(): Boolean {
        isOpen = true
        stateChangeListener?.invoke(true)
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // The popup takes window focus, so focus returning while open is treated as the dropdown
        // closing, and false is reported once.
        if (isOpen && hasWindowFocus) {
            isOpen = false
            stateChangeListener?.invoke(false)
        }
        super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Registers a listener to be invoked when the spinner's state changes.
     *
     * @param listener The listener to set, or null to disassociate the current listener, if any.
     */
    fun setSpinnerStateChangeListener(listener: ((Boolean)->Unit)?) {
        stateChangeListener = listener
    }

    // The base spinner's detach handling dismisses an open popup.
    fun dismissDropdown() {
        // isOpen is not reset here and the listener is not called; only onWindowFocusChanged
        // reports closing.
        super.onDetachedFromWindow()
    }
}
