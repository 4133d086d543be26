/*
 * Receives Cast connection changes and the request to open the cast screen.
 */
package com.cw.app.ui.playback.player

interface CastPlayerCallback {
    fun onAppConnected()
    fun onAppDisconnected()
    fun navigateToCastActivity()
}
