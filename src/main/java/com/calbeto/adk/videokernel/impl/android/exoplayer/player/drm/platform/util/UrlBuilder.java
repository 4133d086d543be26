/*
 * Builds the license-server URL for Widevine DRM requests from entitlement, domain, user-token and
 * playlist data. Each makeUrl variant picks a base URL: the entitlements' license service URL when
 * one is set, otherwise one formed from the domain. It then appends form, schema, token and
 * account query parameters. The challenge variant also appends the release id and the
 * Base64-encoded, URL-encoded challenge. A MalformedURLException from either step is rethrown as
 * an IllegalStateException with a fixed message.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util;

import android.util.Base64;

import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;
import com.calbeto.pdk.release.impl.shared.ApplyQueryParamsToURI;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UrlBuilder {
    private final Entitlements entitlements;
    private final MpxDomain domain;
    private final EndUserToken endUserToken;
    private final PlaylistHolder playlistHolder;
    private PlatformDrmServiceDefaultImpl.Base64Encoder encoder;

    public UrlBuilder(Entitlements entitlements, MpxDomain domain, EndUserToken endUserToken,
                      PlaylistHolder playlistHolder, final PlatformDrmServiceDefaultImpl.Base64Encoder encoder)
    {
        this.entitlements = entitlements;
        this.domain = domain;
        this.endUserToken = endUserToken;
        this.playlistHolder = playlistHolder;
        this.encoder = encoder;
    }

    /**
     * Variant without a challenge; its fallback path ends at /wv/web/ModularDrm with no endpoint
     * segment.
     */
    public URL makeUrl() {
        try {
            final URL baseURL;
            if (entitlements.getLicenseServiceUrl() == null) {
                final String domainString = "widevine.entitlement." + domain.getDomain();
                baseURL = new URL("https://" + domainString + "/wv/web/ModularDrm");
            } else {
                baseURL = entitlements.getLicenseServiceUrl();
            }

            return composeURL(baseURL);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Failed to build DRM Url");
        }
    }

    /**
     * Challenge variant: its fallback base targets the getWidevineLicense endpoint, and the
     * challenge travels in the query string rather than in a request body.
     */
    public URL makeUrl(byte[] challenge) {
        try {
            final URL baseURL;
            if (entitlements.getLicenseServiceUrl() == null) {
                final String domainString = "widevine.entitlement." + domain.getDomain();
                baseURL = new URL("https://" + domainString + "/wv/web/ModularDrm/getWidevineLicense?form=json&schema=1.0");
            } else {
                baseURL = entitlements.getLicenseServiceUrl();
            }

            return composeURL(challenge, baseURL);
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Failed to build DRM Url");
        }
    }

    private URL composeURL(byte[] challenge, URL baseURL) throws MalformedURLException {
        // The playlist, token and account are read when the URL is built, so they reflect whatever
        // the holder and provider hold at that moment.
        final Playlist playlist = playlistHolder.getPlaylist();
        final ApplyQueryParamsToURI applyToURI = new ApplyQueryParamsToURI(baseURL);
        applyToURI.apply("form", "json");
        applyToURI.apply("schema", "1.0");
        applyToURI.apply("token", endUserToken.getEndUserTokenProvider().getEndUserToken());
        // The account parameter is a full account URI built from the playlist's account id, not
        // the bare id.
        applyToURI.apply("account", "http://access.auth.calbeto.com/data/Account/" + playlist.getAccountID());
        applyToURI.apply("_releasePid", playlist.getReleasePID());
        // The raw challenge bytes must pass through encodeData first, because binary data cannot
        // go into a query parameter as is.
        applyToURI.apply("_widevineChallenge", encodeData(challenge));

        return applyToURI.asURI();
    }

    /**
     * Applies the same shared parameters as the challenge variant without the release id and
     * challenge, so a change to a shared parameter has to be made in both methods.
     */
    private URL composeURL(URL baseURL) throws MalformedURLException {
        final Playlist playlist = playlistHolder.getPlaylist();
        final ApplyQueryParamsToURI applyToURI = new ApplyQueryParamsToURI(baseURL);
        applyToURI.apply("form", "json");
        applyToURI.apply("schema", "1.0");
        applyToURI.apply("token", endUserToken.getEndUserTokenProvider().getEndUserToken());
        applyToURI.apply("account", "http://access.auth.calbeto.com/data/Account/" + playlist.getAccountID());
        return applyToURI.asURI();
    }

    private String encodeData(byte[] data) {
        try {
            // Base64 output can contain +, / and =, which URLEncoder turns into %2B, %2F and %3D
            // so they survive in a query string. NO_WRAP avoids line breaks that would otherwise
            // end up in the value as %0A.
            return URLEncoder.encode(encoder.encodeToString(data, Base64.NO_WRAP) , "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException("Failed to encode data");
        }
    }
}
