/*
 * Resolves the FreeWheel video asset id, network ids and content duration from the configuration
 * and a playlist. A negative configured network id counts as unset, and each lookup falls through
 * a fixed order of sources. When nothing resolves, findVideoAssetId, getSiteSectionNetworkId and
 * findVideoAssetNetworkId report an IllegalArgumentException to the handler and return null or -1
 * instead of throwing, so callers carry on with that value.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import tv.freewheel.ad.interfaces.IConstants;

public class PlaylistConfigUtil  {

    private FreeWheelConfiguration configuration;
    private FreewheelAdPlayer.FWAdHandler handler;

    public PlaylistConfigUtil(final FreeWheelConfiguration configuration, FreewheelAdPlayer.FWAdHandler handler) {
        this.configuration = configuration;
        this.handler = handler;
    }

    /**
     * tries to figure out the duration in SECONDS by the playlist data
     */
    public int findContentDurationInSeconds(final Playlist pl) {
        int duration = 0;
        for (BaseClip clip : pl.getBaseClips()) {
            if (!clip.isAd()) {
                // Only content clips with a positive length count; integer division then
                // truncates, so 30500 plus 65000 gives 95.
                int clipDuration = clip.getClipEnd() - clip.getClipBegin();
                if (clipDuration > 0) {
                    duration += clipDuration;
                }
            }
        }

        return duration / 1000;
    }

    /**
     * Takes the first non-negative of the video-asset, site-section and general network ids, so
     * -1, 7 and 3 give 7. The general id is returned whatever its sign, and no error is reported.
     */
    public int findNetworkId() {
        if (configuration.getVideoAssetNetworkId() >= 0) {
            return configuration.getVideoAssetNetworkId();
        } else if (configuration.getSiteSectionNetworkId() >= 0) {
            return configuration.getSiteSectionNetworkId();
        } else {
            return configuration.getNetworkId();
        }
    }

    /**
     * returns null if no valid FW id could be resolved from the playlist and configuration.
     */
    public AssetId findVideoAssetId(final Playlist pl, IConstants constants) {
        String overrideId = configuration.getVideoAssetOverrideId();
        // A non-empty override wins over anything in the playlist and is typed as a custom id.
        if (overrideId != null && !overrideId.equals("")) {
            return new AssetId(overrideId, constants.ID_TYPE_CUSTOM());
        }

        // loop through to find the first clip that isn't an ad, and use that
        BaseClip clip = findFirstNonAdClip(pl);
        if (clip == null) {
            handler.onError(new IllegalArgumentException("Could not resolve Freewheel video asset id from configuration"));
            return null;
        }
        String customId = clip.getContentCustomData().getMap().get(configuration.getCustomVideoAssetIdField());
        // Only null is rejected here, so an empty custom-data value is still returned as a custom
        // id.
        if (customId != null) {
            return new AssetId(customId, constants.ID_TYPE_CUSTOM());
        } else if (clip.getContentID() != null && !clip.getContentID().equals("")) {
            // Falls back to the clip's content id, typed as a FreeWheel id.
            return new AssetId(clip.getContentID(), constants.ID_TYPE_FW());
        } else {
            handler.onError(new IllegalArgumentException("Could not resolve Freewheel video asset id from configuration"));
            return null;
        }
    }

    /**
     * Returns null for an empty playlist or one made only of ad clips.
     */
    private BaseClip findFirstNonAdClip(Playlist pl) {
        int i = 0;
        final int len = pl.getBaseClips().size();
        BaseClip nonAdClip = null;
        while (nonAdClip == null && i < len) {
            BaseClip curClip = pl.getBaseClips().get(i);
            if (!curClip.isAd()) {
                nonAdClip = curClip;
            }
            i++;
        }
        return nonAdClip;
    }

    /**
     * Zero is accepted as an id; -1 means both the site-section and general ids were negative, and
     * the error has already gone to the handler.
     */
    public int getSiteSectionNetworkId() {
        int siteSectionNetworkId = configuration.getSiteSectionNetworkId();
        if (siteSectionNetworkId >= 0) {
            return siteSectionNetworkId;
        } else {
            int networkId = configuration.getNetworkId();
            if (networkId >= 0) {
                return networkId;
            } else {
                handler.onError(new IllegalArgumentException("Could not resolve Freewheel site section network id from configuration"));
                return -1;
            }
        }
    }

    /**
     * Same fall-through as findNetworkId, but when all three ids are negative it reports an error
     * and returns -1.
     */
    public int findVideoAssetNetworkId() {
        if (configuration.getVideoAssetNetworkId() >= 0) {
            return configuration.getVideoAssetNetworkId();
        } else if (configuration.getSiteSectionNetworkId() >= 0) {
            return configuration.getSiteSectionNetworkId();
        } else if (configuration.getNetworkId() >= 0) {
            return configuration.getNetworkId();
        } else {
            handler.onError(new IllegalArgumentException("Could not resolve Freewheel site section network id from configuration"));
            return -1;
        }
    }
}
