/*
 * Remembers a release URL and, when warming starts, moves the shared player state through
 * PRE_STANDBY and then STANDBY. Callers can read back the stored URL as given, or a copy with SMIL
 * parameters built on demand. If building that copy throws, the stored URL is returned unchanged.
 */
package com.calbeto.pdk.release.impl.shared;

import com.calbeto.pdk.release.api.ReleaseWarmer;
import com.calbeto.pdk.state.api.PlayerState;
import com.calbeto.pdk.state.api.PlayerStateData;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class ReleaseWarmerDefaultImpl implements ReleaseWarmer {
    private URL releaseURI;
    private PlayerState playerState;
    private ApplySetReleaseQueryParamsToURI applySetReleaseQueryParamsToURI;

    @Inject
    public ReleaseWarmerDefaultImpl(final DeviceStats stats, final PlayerState playerState) {
        this.playerState = playerState;
        this.applySetReleaseQueryParamsToURI = new ApplySetReleaseQueryParamsToURI(stats);
    }

    @Override
    public void warm(final URL releaseURI) {
        this.releaseURI = releaseURI;

        PlayerStateData stateData = new PlayerStateData();
        // Both actions receive the same data object, PRE_STANDBY first and STANDBY second.
        playerState.input(PlayerState.Action.PRE_STANDBY, stateData);
        playerState.input(PlayerState.Action.STANDBY, stateData);
    }

    @Override
    public URL getReleaseURI() {
        try {
            // The parameterised URL is rebuilt on every call rather than cached, so the device
            // values are read again each time.
            return applySetReleaseQueryParamsToURI.apply(releaseURI);
        } catch (MalformedURLException murle) {
            murle.printStackTrace();
        } catch (UnsupportedEncodingException ueee) {
            ueee.printStackTrace();
        }
        return this.releaseURI;
    }

    @Override
    public URL getOriginalReleaseURI() {
        return this.releaseURI;
    }
}
