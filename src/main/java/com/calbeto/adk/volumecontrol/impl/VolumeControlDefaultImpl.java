/*
 * Tracks the player's volume and mute state by delegating all level changes to an
 * InternalVolumeControl, and remembers the last nonzero level so unmute can restore it. The
 * constructor builds that delegate and subscribes to two state streams, the customer event bus and
 * the player state timeline, which turn its main-video-loaded cache off and on. setVolume and
 * setTemporaryVolume clamp the level to 0–1 and pass it on only when not muted, or when settings
 * say a volume change cancels mute. Listeners get VolumeStateChange values from the handler set
 * that is shared with the delegate.
 */
package com.calbeto.adk.volumecontrol.impl;

import com.calbeto.adk.player.event.dispatcher.api.CustomerEventBusState;
import com.calbeto.adk.player.event.dispatcher.api.VolumeChangeHandler;
import com.calbeto.adk.player.event.dispatcher.api.data.CustomerEventBusStateChange;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.player.settings.PlayerSettings;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.adk.volumecontrol.api.VolumeControlClient;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.HasValueChangeHandlersTrait;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.eventbus.api.CanFireEvents;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateStatusTimeline;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class VolumeControlDefaultImpl implements VolumeControlClient, VolumeChangeHandler {

    /**
     * Holds the level and mute state that every getter and setter here reads or writes; this class
     * keeps no level of its own apart from stickyVolume.
     */
    private InternalVolumeControl volControl;
    private final List<HandlerRegistration> handlerRegistrations = new ArrayList<>();
    /**
     * This same instance is passed to InternalVolumeControl and returned by
     * getStateChangeHandlers, so callers subscribe to the handler set that the delegate was given.
     */
    private final HasValueChangeHandlers<VolumeStateChange> stateChangeHandlers = new HasValueChangeHandlersTrait<>();
    private final PlayerSettings playerSettings;
    /**
     * Last nonzero level passed to setVolume, used by unmute. It starts at 1, so an unmute before
     * any setVolume call restores full volume.
     */
    private Float stickyVolume = 1f;

    @Inject
    public VolumeControlDefaultImpl(VideoImplementation videoImpl,
                                    HasAdvertiserImplementations hasAdvertiserImplementations,
                                    @Named("CanFireCustomerEvents") CanFireEvents customerEvents,
                                    CustomerEventBusState customerEventBusState,
                                    PlayerSettings playerSettings,
                                    PlayerState playerState) {
        this.playerSettings = playerSettings;
        volControl = new InternalVolumeControl(customerEvents,
                                               videoImpl,
                                               hasAdvertiserImplementations,
                                               stateChangeHandlers);
        // Both subscriptions drive the same cache: LOADING_RELEASE and RELEASE_START clear it,
        // PRE_PLAYING_CLIP and MEDIA_START_PRE set it, and every other state leaves it unchanged.
        handlerRegistrations.add(customerEventBusState.getStateChangeHandlers().addValueChangeHandler(new ValueChangeHandler<CustomerEventBusStateChange>() {
            @Override
            public void onValueChange(ValueChangeEvent<CustomerEventBusStateChange> event) {
                switch (event.getValue().getState()) {
                    case LOADING_RELEASE:
                        volControl.setMainVideoLoadedCache(false);
                        break;
                    case PRE_PLAYING_CLIP:
                        volControl.setMainVideoLoadedCache(true);
                }
            }
        }));

        // Hookup the value change handler for each player state status timeline
        handlerRegistrations.add(playerState.getPlayerStateStatusTimelineHandler().addValueChangeHandler(new ValueChangeHandler<PlayerStateStatusTimeline>() {
            @Override
            public void onValueChange(ValueChangeEvent<PlayerStateStatusTimeline> event) {
                switch (event.getValue().getState()) {
                    case RELEASE_START:
                        volControl.setMainVideoLoadedCache(false);
                        break;
                    case MEDIA_START_PRE:
                        volControl.setMainVideoLoadedCache(true);
                        break;
                }
            }
        }));
    }

    /**
     * Set the volume level. This will trigger mute or unmute state changes if required. Bounds the volume to be between 0 and 1.
     *
     * @param volume Volume to set. 0 is mute, 1 is full volume.
     */
    public void setVolume(float volume) {
        float boundedVolume = boundVolume(volume);
        // Zero is not remembered, so setVolume(0.6) followed by setVolume(0) leaves stickyVolume
        // at 0.6 for a later unmute. The value is stored even when the next branch does not apply
        // it.
        if (boundedVolume != 0) {
            this.stickyVolume = boundedVolume;
        }

        // While muted, the new level reaches volControl only if the settings say a volume change
        // cancels mute; otherwise only stickyVolume changes, and it takes effect at the next
        // unmute.
        if (this.isMuted() && playerSettings.getVolumeChangeCancelsMute()) {
            this.volControl.setVolume(boundedVolume);
        }
        else if (!this.isMuted()) {
            this.volControl.setVolume(boundedVolume);
        }
    }

    /**
     * Same as setVolume, but does not trigger a Mute / Unmute state change event.
     * 
     * @param volume Volume to set, 0 is mute, 1 is full volume.
     */
    public void setTemporaryVolume(float volume) {
        // Uses the same gate as setVolume but never touches stickyVolume, so unmute ignores
        // temporary levels.
        if (playerSettings.getVolumeChangeCancelsMute() || !this.isMuted()) {
            float boundedVolume = boundVolume(volume);
            this.volControl.setVolume(boundedVolume);
        }
    }

    public float getVolume() {
        return volControl.getVolume();
    }

    public void mute() {
        // stickyVolume is left as it is, so unmute returns to the level in use before mute.
        this.volControl.setVolume(0);
    }

    public void unmute() {
        // Without this guard, unmute on an unmuted player would replace a temporary volume with
        // stickyVolume.
        if (this.isMuted()) {
            this.volControl.setVolume(stickyVolume);
        }
    }

    public boolean isMuted() {
        return volControl.isMuted();
    }

    @Override
    public HasValueChangeHandlers<VolumeStateChange> getStateChangeHandlers() {
        return stateChangeHandlers;
    }


    /**
     * Clamps to the closed range 0–1: 1.3 gives 1, -0.2 gives 0, 0.4 stays 0.4.
     */
    private float boundVolume(float volume) {
        float boundedVolume = volume;
        if (boundedVolume > 1f) {
            boundedVolume = 1f;
        }
        if (boundedVolume < 0f) {
            boundedVolume = 0f;
        }
        return boundedVolume;
    }
}
