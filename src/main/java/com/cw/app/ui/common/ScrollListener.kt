/*
 * Base for scroll trackers that give a listener new and old X/Y offsets. Subclasses supply attach,
 * detach and the current offsets, and call notifyListener from their own scroll callbacks.
 */
package com.cw.app.ui.common

internal abstract class ScrollListener(private val listener: (Int, Int, Int, Int) -> Unit) {
    protected abstract fun attach()
    protected abstract fun detach()
    protected open val currentScrollX = 0
    protected open val currentScrollY = 0

    private var isStarted = false

    protected fun notifyListener(
            scrollX: Int? = null,
            scrollY: Int? = null,
            oldScrollX: Int? = null,
            oldScrollY: Int? = null
    ) {
        // Any missing new offset falls back to the current one, and any missing old offset to the
        // new one, so no movement is reported.
        val newScrollX = scrollX ?: currentScrollX
        val newScrollY = scrollY ?: currentScrollY
        listener(
                newScrollX, newScrollY,
                oldScrollX ?: newScrollX, oldScrollY ?: newScrollY
        )
    }

    fun start() {
        if (!isStarted) {
            attach()
            isStarted = true
        }
        // Runs on every start call, even when already attached.
        notifyListener()
    }

    fun stop() {
        detach()
        isStarted = false
    }
}
