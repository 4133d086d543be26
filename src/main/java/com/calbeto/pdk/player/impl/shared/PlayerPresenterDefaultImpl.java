/*
 * Turns release URLs into requests on the ReleaseState. Each URL is first rewritten with added
 * query parameters, and the original and rewritten forms are both sent with the request. If the
 * rewrite throws, the failure goes to the exception listener and no request is made. The
 * constructor also subscribes to overlay button changes, and each change requests the warmed
 * release.
 */
package com.calbeto.pdk.player.impl.shared;

import com.calbeto.event.PLEvent;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.player.api.shared.PlayerPresenter;
import com.calbeto.pdk.release.impl.shared.ApplyLoadReleaseQueryParamsToURI;
import com.calbeto.pdk.release.impl.shared.ApplySetReleaseQueryParamsToURI;
import com.calbeto.pdk.release.impl.shared.DeviceStats;
import com.calbeto.pdk.state.api.ReleaseState;
import com.calbeto.pdk.state.api.ReleaseStateData;
import com.calbeto.pdk.state.impl.android.mediaplayerControl.seekCache.PreloadSeekCache;
import com.calbeto.pdk.warming.view.api.shared.HasOverlayButtonValueChangeHandler;
import com.calbeto.pdk.warming.view.api.shared.OverlayButtonValue;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class PlayerPresenterDefaultImpl implements PlayerPresenter {

    private final ReleaseState releaseState;
    private final HasOverlayButtonValueChangeHandler hasOverlayButtonValueChangeHandler;
    /**
     * Built in the constructor because it needs the injected DeviceStats; the load variant needs
     * nothing, so it is built with the field.
     */
    private ApplySetReleaseQueryParamsToURI applySetReleaseQueryParamsToURI = null;
    private final ApplyLoadReleaseQueryParamsToURI applyLoadReleaseQueryParamsToURI = new ApplyLoadReleaseQueryParamsToURI();
    private HasPlayerExceptionListener hasPlayerExceptionListener;
    private PreloadSeekCache seekCache;

    @Inject
    public PlayerPresenterDefaultImpl(DeviceStats deviceStats,
                                      ReleaseState releaseState,
                                      HasOverlayButtonValueChangeHandler hasOverlayButtonValueChangeHandler,
                                      HasPlayerExceptionListener hasPlayerExceptionListener,
                                      PreloadSeekCache seekCache) {
        this.releaseState = releaseState;
        this.hasOverlayButtonValueChangeHandler = hasOverlayButtonValueChangeHandler;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        this.seekCache = seekCache;
        this.applySetReleaseQueryParamsToURI = new ApplySetReleaseQueryParamsToURI(deviceStats);
        // Subscribes once per instance; the registration is not kept, so the handler stays
        // attached for the presenter's whole life.
        setHandlers();
    }
    private void fireEvent(PLEvent<?> event) {
        hasPlayerExceptionListener.fireEvent(event);
    }

    private void setHandlers() {
        hasOverlayButtonValueChangeHandler.getOverlayButtonValueChangeHandler().addValueChangeHandler(new ValueChangeHandler<OverlayButtonValue>() {
            @Override
            public void onValueChange(ValueChangeEvent<OverlayButtonValue> value) {
                // The button's value is ignored: every change sends the same request, with null
                // data.
                releaseState.input(ReleaseState.Action.REQUEST_SET_WARMED_RELEASE, null);
            }
        });
    }

    @Override
    public void setReleaseUrl(URL releaseURI) {
        ReleaseStateData data = new ReleaseStateData();
        // The caller's URL is stored before the rewrite, so it keeps its form even though the
        // request URI gets the added parameters.
        data.setOriginalReleaseURI(releaseURI);
        try {
            // The seek cache is enabled before the rewrite, so it stays enabled even when the
            // rewrite throws and no request is sent.
            seekCache.setEnabled(true);
            // apply can throw MalformedURLException or UnsupportedEncodingException; either one
            // skips the input below.
            data.setReleaseURI(applySetReleaseQueryParamsToURI.apply(releaseURI));
            releaseState.input(ReleaseState.Action.REQUEST_SET_RELEASE, data);
        } catch (MalformedURLException e) {
            // Both failure types go to the listener the same way, wrapped in a PlayerException
            // with both numeric arguments 0.
            fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
        } catch (UnsupportedEncodingException e) {
            fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
        }
    }

    @Override
    public void loadReleaseUrl(URL releaseURI) {
        ReleaseStateData data = new ReleaseStateData();
        data.setOriginalReleaseURI(releaseURI);
        try {
            // Unlike setReleaseUrl, loading leaves the seek cache untouched, and its rewrite
            // declares only MalformedURLException.
            data.setReleaseURI(applyLoadReleaseQueryParamsToURI.apply(releaseURI));
            releaseState.input(ReleaseState.Action.REQUEST_LOAD_RELEASE, data);
        } catch (MalformedURLException e) {
            fireEvent(new ValueChangeEvent<>(new PlayerException(e, 0, 0)));
        }
    }
}
