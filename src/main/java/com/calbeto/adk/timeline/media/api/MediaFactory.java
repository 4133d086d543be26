/*
 * create turns a whole Playlist into an array of medias in one call; reset and getLifecycle manage
 * the factory itself.
 */
package com.calbeto.adk.timeline.media.api;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Makes the medias of a playlist, content and ads.
 */
public interface MediaFactory {

    Media[] create(Playlist playlist);

    void reset();

    Lifecycle getLifecycle();
}
