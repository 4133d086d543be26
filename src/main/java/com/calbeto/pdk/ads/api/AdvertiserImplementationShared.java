/*
 * Contract between the player and one ad plugin. The player hands it a playlist through
 * prepareAds, then asks clip by clip whether a clip is an ad and whether its pod can be preloaded.
 * It subscribes to playback-state and error values through the two listener methods, each
 * returning a HandlerRegistration. Volume, finish and the audio and text track calls round out
 * what the player can ask.
 */
package com.calbeto.pdk.ads.api;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

/**
 * What the player asks of an ad plugin: prepare a playlist's ads, preload and play ad pods, and
 * report their playback state and errors.
 */
public interface AdvertiserImplementationShared {

    String getId();

    void prepareAds(Playlist playlist);

    boolean isAdClip(Clip clip);

    /**
     * Returns a boolean rather than void, so the caller learns the outcome for this clip.
     */
    boolean preloadPod(Clip clip);

    boolean hasPlaybackView();

    void setVolume(float volume);

    void finish();

    HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> eventListener);

    HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> errorListener);

    AudioTrack[] getAudioTracks();

    AudioTrack getCurrentAudioTrack();

    void setAudioTrackByIndex(int audioTrackIndex);

    TextTrack[] getTextTracks();

    void setTextTrackByIndex(int textTrackIndex);
}
