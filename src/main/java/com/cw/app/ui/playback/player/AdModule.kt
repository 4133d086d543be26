/*
 * Builds an AdState for a given break phase and maps positions between the player and content
 * timelines.
 */
package com.cw.app.ui.playback.player

interface AdModule {
    fun createAdState(adBreakState: AdBreakState): AdState?
    fun getContentPosition(playerPosition: Long): Long?
    fun getPlayerPosition(contentPosition: Long): Long?
}
