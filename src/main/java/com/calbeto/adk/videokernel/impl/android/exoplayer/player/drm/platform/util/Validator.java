/*
 * Gathers the four sources a DRM license call depends on and checks them in a fixed order,
 * throwing at the first gap rather than reporting every gap at once.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util;

import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.token.api.EndUserToken;

/**
 * Checks that a license URL can be built: a release is loaded, an end-user token provider is set,
 * and either the entitlements give a license service URL or the domain is known.
 */
public class Validator {
    private final Entitlements entitlements;
    private final MpxDomain mpxDomain;
    private final EndUserToken endUserToken;
    private final PlaylistHolder playlistHolder;

    public Validator(Entitlements entitlements, MpxDomain mpxDomain, EndUserToken endUserToken, PlaylistHolder playlistHolder) {
        this.entitlements = entitlements;
        this.mpxDomain = mpxDomain;
        this.endUserToken = endUserToken;
        this.playlistHolder = playlistHolder;
    }

    /**
     * @throws IllegalStateException naming the first missing piece
     */
    public void validate() {
        // Checked first, so with no release loaded this message wins even when the provider and
        // the URL are missing too.
        if (playlistHolder.getPlaylist() == null) {
            throw new IllegalStateException("DRM license requested before a release was loaded");
        }
        if (endUserToken.getEndUserTokenProvider() == null) {
            throw new IllegalStateException("DRM license requested without an end user token provider");
        }
        // Fails only when both are null: a license service URL alone, or a domain alone, is
        // enough.
        if (entitlements.getLicenseServiceUrl() == null && mpxDomain.getDomain() == null) {
            throw new IllegalStateException("DRM license requested without a license service url or a release domain");
        }
    }
}
