/*
 * Adds the Android-specific parts to the shared plugin contract: a FrameLayout parent to draw into
 * and a Lifecycle with pause, resume and destroy hooks.
 */
package com.calbeto.pdk.ads.api;

import android.widget.FrameLayout;

import com.calbeto.adk.lifecycle.Lifecycle;

/**
 * An ad plugin as the player holds it: its shared behaviour, its controls and tracks, and the view
 * it plays in.
 */
public interface AdvertiserImplementation extends AdvertiserImplementationShared, HasAdMediaPlayerControl,
        HasAdAudioTracks, HasAdTextTracks {

    void setParentView(FrameLayout frameLayout);

    Lifecycle getLifecycle();
}
