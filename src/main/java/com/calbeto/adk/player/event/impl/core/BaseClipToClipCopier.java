/*
 * Turns a SMIL index into a Clip: takes the playlist's base clip at that index, builds a Clip from
 * it through the shared ClipParser, then stamps the same index on the result as its clip index.
 */
package com.calbeto.adk.player.event.impl.core;

import com.calbeto.pdk.renderer.parsers.ClipParser;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

/**
 * Makes the Clip of a playlist's base clip, found by its SMIL index.
 */
public class BaseClipToClipCopier {

    /**
     * The new clip shares the base clip and carries the SMIL index as its clip index.
     */
    public Clip asClip(Playlist playlist, int smilIndex) {
        Clip clip = ClipParser.getInstance().createClipFromBaseClip(playlist.getBaseClips().get(smilIndex));
        clip.setClipIndex(smilIndex);
        return clip;
    }
}
