/*
 * Contract for a player that exposes its PlayerState and settable url, plays, pauses and seeks,
 * manages PlayerCallback subscribers, and receives ad notifications: errors, AdModule
 * availability, ad and ad-break starts and ends, changes, and taps.
 */
package com.cw.app.ui.playback.player

interface Player : PlayerState {
    fun play()
    fun pause()
    fun seekTo(position: Long)
    fun addCallback(value: PlayerCallback)
    fun removeCallback(value: PlayerCallback)
    fun notifyAdError(adException: PlaybackException)
    fun notifyAdsAvailable(adModule: AdModule)
    fun notifyAdStarted(adBreakState: AdBreakState, ad: Ad)
    fun notifyAdsChanged()
    fun notifyAdEnded(adBreakState: AdBreakState, ad: Ad)
    fun notifyAdBreakStarted(adBreakState: AdBreakState)
    fun notifyAdBreakEnded(adBreakState: AdBreakState)
    fun onAdViewTapped()

    override var url: String?
}
