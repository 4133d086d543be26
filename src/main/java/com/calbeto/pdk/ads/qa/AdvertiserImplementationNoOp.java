/*
 * Ad plugin that does nothing: it accepts every clip as an ad, never preloads, and ignores
 * playlists, volume and views. It exposes a test media control through both control accessors. The
 * control can be swapped with setAdMediaPlayerControl, after which both accessors return the new
 * one.
 */
package com.calbeto.pdk.ads.qa;

import android.widget.FrameLayout;
import android.widget.MediaController;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.ads.api.AdMediaPlayerControl;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.ads.qa.lifecycle.NoOpLifecycle;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

public class AdvertiserImplementationNoOp extends AdvertiserImplementationAbstract implements AdvertiserImplementation {
    /**
     * Default control until it is replaced; both accessors read this field at call time.
     */
    private AdMediaPlayerControl adMediaPlayerControl = new MediaPlayerControlTestImpl();

    @Override
    public AdMediaPlayerControl asAdMediaPlayerControl() {
        return adMediaPlayerControl;
    }

    @Override
    public MediaController.MediaPlayerControl asMediaPlayerControl() {
        return adMediaPlayerControl;
    }

    @Override
    public void setParentView(FrameLayout frameLayout) {

    }

    @Override
    public boolean hasPlaybackView() {
        return true;
    }

    @Override
    public boolean isAdClip(Clip clip) {
        return true;
    }

    @Override
    public boolean preloadPod(Clip abstractClip) {
        // Returning false on every call reports that nothing was preloaded.
        return false;
    }

    @Override
    public void setVolume(float adVolume) {

    }

    /**
     * Passing null makes both accessors return null.
     */
    public void setAdMediaPlayerControl(AdMediaPlayerControl adMediaPlayerControl) {
        this.adMediaPlayerControl = adMediaPlayerControl;
    }

    @Override
    public void prepareAds(Playlist playlist) {

    }

    @Override
    public String getId() {
        return this.getClass().getName();
    }

    @Override
    public Lifecycle getLifecycle() {
        return new NoOpLifecycle();
    }

    @Override
    public void finish() {

    }
}
