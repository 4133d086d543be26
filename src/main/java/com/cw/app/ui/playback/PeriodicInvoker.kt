package com.cw.app.ui.playback

import android.os.Handler

internal class PeriodicInvoker(private val delay: Long, private val invocation: () -> Unit) {

    private val handler = Handler()

    /**
     * Queuing the next run first lets stop() called inside invocation cancel it.
     */
    private val task = Runnable {
        // Schedule the next invocation
        scheduleNext()
        invocation.invoke()
    }

    private fun scheduleNext() {
        handler.postDelayed(task, delay)
    }

    fun start() {
        // Reset just in case
        reset()
        // The first run is immediate, and later ones follow every delay ms.
        handler.post(task)
    }

    fun stop() {
        reset()
    }

    private fun reset() {
        // Remove task from the queue
        handler.removeCallbacksAndMessages(null)
    }

}
