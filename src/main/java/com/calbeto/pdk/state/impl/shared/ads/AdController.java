/*
 * Declares the ad hooks the player calls: onPlay for a new playlist, onChapterChange as a chapter
 * starts and onFinish at the end. hasAds answers ahead of time, and a handler announces each
 * finished group.
 */
package com.calbeto.pdk.state.impl.shared.ads;

import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.AdGroupFinish;

/**
 * Decides when a playlist's ads play and reports when a group of them is done.
 */
public interface AdController {

    void onPlay(Playlist playlist);

    void onChapterChange(int smilIndex);

    void onFinish();

    boolean hasAds(int smilIndex);

    HasValueChangeHandlers<AdGroupFinish> getAdGroupFinishHandler();
}
