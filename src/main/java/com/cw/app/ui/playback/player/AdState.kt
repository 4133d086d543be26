package com.cw.app.ui.playback.player

abstract class AdState(
    val playerPosition: Long,
    val playerDuration: Long,
    val adBreakState: AdBreakState
) {
    /**
     * Null when adBreaks is null; when several breaks match, the first in list order wins.
     */
    val currentAdBreak: AdBreak? by lazy(LazyThreadSafetyMode.NONE) {
        val breaks: List<AdBreak> = adBreaks ?: return@lazy null
        val position: Long = playerPosition
        // After a break has ended, look for a break already behind the position;
        // otherwise look for the break that contains the position.
        val predicate: (AdBreak) -> Boolean = when (adBreakState) {
            AdBreakState.ENDED -> { adBreak -> adBreak.endTime <= position }
            else -> { adBreak -> adBreak.startTime <= position && adBreak.endTime > position }
        }
        breaks.firstOrNull(predicate)
    }

    /**
     * Under 1 ms from either end counts as touching it: a break starting at 0 is pre-roll, and one
     * ending at 600000 of 600000 is post-roll.
     */
    fun getAdLocation(adBreak: AdBreak): AdLocation = when {
        adBreak.startTime < 1 -> AdLocation.PRE_ROLL
        playerDuration - adBreak.endTime < 1 -> AdLocation.POST_ROLL
        else -> AdLocation.MID_ROLL
    }

    abstract val adBreaks: List<AdBreak>?
    abstract val adPosition: Long?
    abstract val contentDuration: Long
    abstract val contentPosition: Long
}
