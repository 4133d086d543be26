/*
 * Builds and configures a FreeWheel ad context for one playlist. buildFreewheelContext gets the
 * shared ad manager, points it at the configured server and network, and creates a context. It
 * hands that context to the proxy before any proxy call, because both shown proxy implementations
 * forward every call to the context they store. Site section and video asset are then set through
 * the proxy from configuration and PlaylistConfigUtil lookups. Key-values are parsed from one
 * clip's custom data, and each midroll ad clip becomes a temporal slot placed at the content time
 * that comes before it.
 */
package com.calbeto.adk.plugins.ads.freewheel.adplayer.util;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calbeto.adk.plugins.ads.freewheel.adplayer.FreewheelAdPlayer;
import com.calbeto.adk.plugins.ads.freewheel.adplayer.util.confighelper.AssetId;
import com.calbeto.adk.plugins.ads.freewheel.configuration.FreeWheelConfiguration;
import com.calbeto.adk.plugins.ads.freewheel.configuration.proxy.FreewheelConfigurationProxy;
import com.calbeto.adk.plugins.ads.freewheel.shared.util.FreeWheelCustomDataParser;
import com.calbeto.pdk.ads.impl.core.AdInfoBean;
import com.calbeto.pdk.ads.impl.core.AdType;
import com.calbeto.pdk.ads.impl.core.PlaylistAdUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.io.UnsupportedEncodingException;
import java.util.List;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;

/**
 * Default implementation to construct a FW context.  Uses information both from the
 * Playlist and from the stored configuration (including the backend Custom Data)
 */
public class FWContextBuilder {
    private final Activity activity;
    /**
     * Resolves ids and durations from configuration and playlist, and reports its own failures to
     * the handler given to the constructor.
     */
    private final PlaylistConfigUtil configUtil;
    private final FreeWheelConfiguration configuration;
    private final FreewheelConfigurationProxy configurationProxy; // this is what we use instead of calling the fw framework
    private final HasParentView hasParentView;
    /**
     * Reassigned on every call to buildFreewheelContext.
     */
    private IAdManager fwAdm;

    public FWContextBuilder(final Activity activity, FreewheelAdPlayer.FWAdHandler fwAdHandler, final FreeWheelConfiguration configuration,
                            final FreewheelConfigurationProxy configurationProxy,
                            final HasParentView hasParentView) {
        this.activity = activity;
        this.configUtil = new PlaylistConfigUtil(configuration, fwAdHandler);
        this.configuration = configuration;
        this.configurationProxy = configurationProxy;
        this.hasParentView = hasParentView;
    }

    /**
     * Each call creates a new context and hands it to the proxy, so a proxy shared between builds
     * forwards only to the latest context.
     */
    public IAdContext buildFreewheelContext(final Playlist playlist) {
        fwAdm = AdManager.getInstance(activity.getApplicationContext());
        fwAdm.setServer(configuration.getAdsURL());
        fwAdm.setNetwork(configuration.getNetworkId());
        final String profile = configuration.getProfile();

        final IAdContext context = fwAdm.newContext();
        configurationProxy.setFreeWheelAdContext(context); // This allows the test implementation of configurationProxy to track - do not remove!

        context.setActivity(activity);
        context.registerVideoDisplayBase(hasParentView.getParentView());
        // The profile is set on the context directly, with the three other arguments left null.
        context.setProfile(profile, null, null, null);

        // Supplies the id-type, auto-play-type and duration-type codes used in the proxy calls
        // below.
        IConstants constants = context.getConstants();

        // Must run after setFreeWheelAdContext above; with no context stored, the shown proxies
        // throw NullPointerException when they forward.
        setSiteSectionId(constants);
        setVideoAssetId(playlist, constants);
        // An UnsupportedEncodingException from the parser leaves here as a RuntimeException, so no
        // context is returned in that case.
        parseFreewheelParams(playlist);
        addTemporalSlotsForMidrolls(playlist, context);

        return context;
    }

    private void setSiteSectionId(IConstants constants) {
        // This is -1 when neither a site-section nor a general network id is configured;
        // configUtil has then already reported the error, and the call still goes ahead.
        int siteSectionNetworkId = configUtil.getSiteSectionNetworkId();
        // A fresh random page-view value is drawn on each build.
        configurationProxy.setSiteSection(
                configuration.getSiteSectionId(),
                random(),
                siteSectionNetworkId,
                constants.ID_TYPE_CUSTOM(),
                configuration.getSiteSectionFallbackId());
    }

    private void parseFreewheelParams(Playlist playlist) {
        String keyValuesField = configuration.getKeyValuesField();

        final FreeWheelCustomDataParser parser = new FreeWheelCustomDataParser(configurationProxy);

        // A null or empty field name skips parsing, so no key-values are added from the playlist.
        if (keyValuesField != null && !keyValuesField.isEmpty()) {
            for (BaseClip clip : playlist.getBaseClips()) {
                String freewheelCustomData = clip.getContentCustomData().getValue(keyValuesField, false);
                // Clips without the field are passed over; the first clip that has it is parsed.
                if( freewheelCustomData != null) {
                    try {
                        parser.parse(freewheelCustomData);
                        // right now only one clip is supported.
                        break;
                    } catch (UnsupportedEncodingException e) {
                        // The encoding failure is rethrown unchecked, keeping its message and
                        // cause.
                        throw new RuntimeException(e.getMessage(), e);
                    }
                }
            }
        }
    }

    private void setVideoAssetId(Playlist playlist, IConstants constants) {
        AssetId assetId = configUtil.findVideoAssetId(playlist, constants);
        // A null id means configUtil already reported the failure, so no video asset is set and
        // the build continues.
        if (assetId != null) {
            int videoAssetNetworkId = configUtil.findVideoAssetNetworkId();

            // Duration is whole seconds of content, with the name left null; the id type comes
            // from how the id was resolved, custom for an override or custom-data value and the
            // FreeWheel type for a content id.
            configurationProxy.setVideoAsset(
                    assetId.id,
                    configUtil.findContentDurationInSeconds(playlist),
                    null,
                    constants.VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED(),
                    random(),
                    videoAssetNetworkId,
                    assetId.type,
                    configuration.getVideoAssetFallbackId(),
                    constants.VIDEO_ASSET_DURATION_TYPE_EXACT());
        }
    }

    /**
     * curPos adds up the content clip durations seen so far, in the same units as clip begin and
     * end. Ad clips add nothing. For example, content 0–30000 followed by a midroll puts the slot
     * at 30 seconds. A negative duration is ignored. The clip index in the slot name keeps each name
     * distinct.
     */
    private void addTemporalSlotsForMidrolls(Playlist pl, IAdContext context) {
        List<BaseClip> clips = pl.getBaseClips();
        int curPos = 0;
        AdInfoBean info;
        int duration;
        PlaylistAdUtil adUtil = new PlaylistAdUtil(pl);
        for (int i = 0; i < clips.size(); i++) {
            BaseClip clip = clips.get(i);
            if (clip.isAd()) {
                info = adUtil.createAdInfo(clip);
                // Only midroll ad clips get a slot here; other ad types get none from this method.
                if (info.getType() == AdType.MIDROLL) {
                    context.addTemporalSlot("Midroll clip index " +  i, "MIDROLL" , curPos / 1000.0, null,0, 0,null, null,  0);
                }
            }
            else {
                duration = clip.getClipEnd() - clip.getClipBegin();
                if (duration >= 0) {
                    curPos += duration;
                }
            }
        }
    }

    /**
     * Gives a value from 0 to Integer.MAX_VALUE - 1; for example, a draw of 0.5 gives 1073741823.
     */
    private int random() {
        return (int) Math.floor(Math.random() * Integer.MAX_VALUE);
    }

    public interface HasParentView {
        FrameLayout getParentView();
    }

}
