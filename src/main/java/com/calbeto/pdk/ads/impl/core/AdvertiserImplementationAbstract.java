/*
 * Base class that gives ad plugins their listener plumbing and default track behaviour. Listeners
 * register through addEventListener and addErrorListener into two handler traits. Subclasses
 * publish by firing events on those same protected fields, so a subclass keeps no listener list of
 * its own. The track methods default to reporting no audio or text tracks and no current audio
 * track, and they ignore track selection; a subclass overrides them only if its ads carry tracks.
 */
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdTextTracks;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public abstract class AdvertiserImplementationAbstract implements AdvertiserImplementationShared, HasAdTextTracks {

    // Publishes ad playback state changes to listeners
    protected final HasValueChangeHandlers<AdPlaybackState> adPlaybackStateHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdPlaybackState>();

    // Publishes ad errors to listeners
    protected final HasValueChangeHandlers<AdErrorException> adErrorExceptionHasValueChangeHandlers = new HasValueChangeHandlersTrait<AdErrorException>();


    @Override
    public HandlerRegistration addEventListener(ValueChangeHandler<AdPlaybackState> adPlaybackStateValueChangeHandler) {
        return adPlaybackStateHasValueChangeHandlers.addValueChangeHandler(adPlaybackStateValueChangeHandler);
    }

    @Override
    public HandlerRegistration addErrorListener(ValueChangeHandler<AdErrorException> adErrorExceptionValueChangeHandler) {
        return adErrorExceptionHasValueChangeHandlers.addValueChangeHandler(adErrorExceptionValueChangeHandler);
    }

    @Override
    public AudioTrack[] getAudioTracks() {
        return new AudioTrack[0];
    }

    @Override
    public TextTrack[] getTextTracks() {
        return new TextTrack[0];
    }

    /**
     * Null means no audio track is selected, which matches the empty track list above, so callers
     * must handle null here.
     */
    @Override
    public AudioTrack getCurrentAudioTrack() {
        return null;
    }

    @Override
    public void setAudioTrackByIndex(int audioTrackIndex) {

    }

    @Override
    public void setTextTrackByIndex(int textTrackIndex) {

    }

    ;
}
