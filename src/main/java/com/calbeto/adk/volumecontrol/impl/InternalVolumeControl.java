/*
 * Keeps the volume as one float and pushes each change to the kernel and the advertisers. It then
 * reports the change to customers and to the state-change handlers. The loaded flag gates only the
 * kernel; advertisers always get the new value.
 */
package com.calbeto.adk.volumecontrol.impl;

import com.calbeto.adk.player.event.api.data.MuteEvent;
import com.calbeto.adk.player.event.api.data.VolumeChangedEvent;
import com.calbeto.adk.player.event.dispatcher.api.data.VolumeStateChange;
import com.calbeto.adk.videokernel.api.VideoImplementation;
import com.calbeto.event.HasValueChangeHandlers;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.eventbus.api.CanFireEvents;

/**
 * The one volume of the player, applied to the video kernel and to every advertiser. Muted means a
 * volume of 0. The kernel gets the volume only while its main video is loaded, and gets the
 * current one when it loads.
 */
class InternalVolumeControl {
    private final CanFireEvents customerEvents;
    private final VideoImplementation videoImplementation;
    private final HasAdvertiserImplementations hasAdvertiserImplementations;
    private final HasValueChangeHandlers<VolumeStateChange> stateChangeHandlers;
    /**
     * Starts at full volume, so the player begins unmuted before any call.
     */
    private float volume = 1f;
    private boolean mainVideoLoaded;

    InternalVolumeControl(CanFireEvents customerEvents,
                          VideoImplementation videoImplementation,
                          HasAdvertiserImplementations hasAdvertiserImplementations,
                          HasValueChangeHandlers<VolumeStateChange> stateChangeHandlers) {
        this.customerEvents = customerEvents;
        this.videoImplementation = videoImplementation;
        this.hasAdvertiserImplementations = hasAdvertiserImplementations;
        this.stateChangeHandlers = stateChangeHandlers;
    }

    float getVolume() {
        return volume;
    }

    boolean isMuted() {
        return volume == 0;
    }

    /**
     * Fires VolumeChangedEvent when the volume changes, and MuteEvent with a MUTE or UNMUTE state
     * change when it reaches or leaves 0.
     */
    void setVolume(float newVolume) {
        // Read before the assignment, so the mute edge can be detected afterwards.
        final boolean wasMuted = isMuted();
        // Exact float comparison: setting the current value again fires no VolumeChangedEvent, but
        // the value is still pushed to the kernel and advertisers.
        final boolean changed = newVolume != volume;
        volume = newVolume;
        if (mainVideoLoaded) {
            videoImplementation.setVolume(newVolume);
        }
        for (AdvertiserImplementationShared advertiser : hasAdvertiserImplementations.getAdvertiserImplementations()) {
            advertiser.setVolume(newVolume);
        }
        if (changed) {
            customerEvents.fireEvent(new VolumeChangedEvent(newVolume));
        }
        // Example: 0.5 to 0 fires VolumeChangedEvent, MuteEvent(true) and MUTE; 0.3 to 0.6 fires
        // only VolumeChangedEvent; 0 to 0 fires nothing.
        if (wasMuted != isMuted()) {
            customerEvents.fireEvent(new MuteEvent(isMuted()));
            stateChangeHandlers.fireEvent(new ValueChangeEvent<>(new VolumeStateChange(isMuted() ? VolumeStateChange.State.MUTE : VolumeStateChange.State.UNMUTE)));
        }
    }

    /**
     * True pushes the stored volume at once, since changes made while unloaded reached only the
     * advertisers; false just stops forwarding to the kernel.
     */
    void setMainVideoLoadedCache(boolean mainVideoLoaded) {
        this.mainVideoLoaded = mainVideoLoaded;
        if (mainVideoLoaded) {
            videoImplementation.setVolume(volume);
        }
    }
}
