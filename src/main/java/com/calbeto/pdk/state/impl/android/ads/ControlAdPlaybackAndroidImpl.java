package com.calbeto.pdk.state.impl.android.ads;

import com.calbeto.pdk.ads.api.HasAdMediaPlayerControl;
import com.calbeto.pdk.ads.api.HasAdMediaPlayerControls;
import com.calbeto.pdk.state.impl.shared.ads.AdPlaybackControl;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Android implementation of AdPlaybackControl interface.
 */
public class ControlAdPlaybackAndroidImpl implements AdPlaybackControl {

    /**
     * Keyed by each control's id. If two controls share an id, the one listed later replaces the
     * earlier one.
     */
    private final Map<String, HasAdMediaPlayerControl> adMediaPlayerControls = new HashMap<String, HasAdMediaPlayerControl>();
    private String adMediaControllerId;

    @Inject
    public ControlAdPlaybackAndroidImpl(HasAdMediaPlayerControls hasAdMediaPlayerControls) {
        for(HasAdMediaPlayerControl control:hasAdMediaPlayerControls.getMediaPlayerControls()) {
            adMediaPlayerControls.put(control.getId(), control);
        }
    }

    /**
     * starts the identified player.
     *
     * Fails silently if attempts to start a player which is not loaded
     */
    public void start() {
        // An unknown id, or one that was never set, makes start a no-op. The "not loaded" case
        // never throws.
        if (adMediaPlayerControls.containsKey(adMediaControllerId)) {
            adMediaPlayerControls.get(adMediaControllerId).asMediaPlayerControl().start();
        }
    }

    /**
     * Tells this class which HasAdMediaPlayerControl to start playing.
     */
    public void setAdMediaControllerId(String adMediaControllerId) {
        this.adMediaControllerId = adMediaControllerId;
    }
}
