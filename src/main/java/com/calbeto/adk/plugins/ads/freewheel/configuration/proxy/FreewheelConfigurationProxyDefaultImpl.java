/*
 * Passes each proxy call unchanged to the FreeWheel context stored by setFreeWheelAdContext, and
 * keeps nothing else. That setter has to run before any other method: until it does, the field is
 * null and every forwarding call throws NullPointerException. A later call replaces the stored
 * context, so calls after it go to the new context.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import tv.freewheel.ad.interfaces.IAdContext;

/**
 * An implementation of FreewheelConfigurationProxy that call through to the Freewheel context.  This isolates
 * direct use of freewheel out of our test code.
 *
 */
public class FreewheelConfigurationProxyDefaultImpl implements FreewheelConfigurationProxy {

    /**
     * Held by reference and replaced on each setFreeWheelAdContext call.
     */
    private IAdContext fwContext;

    @Override
    public void setSiteSection( final String siteSectionId,
            final int pageViewRandom, final int networkId, final int idType,
            final int fallbackId ) {
        fwContext.setSiteSection( siteSectionId, pageViewRandom, networkId, idType, fallbackId );
    }

    @Override
    public void setVideoAsset( final String videoAssetId, final double duration,
            final String videoAssetName, final boolean autoPlay, final int videoPlayRandom,
            final int networkId, final int idType, final int fallbackId ) {
        fwContext.setVideoAsset( videoAssetId, duration, videoAssetName, autoPlay, videoPlayRandom, networkId, idType, fallbackId );
    }

    /**
     * This nine-argument overload is the one FWContextBuilder uses; it takes the auto-play and
     * duration types as constant codes rather than a boolean.
     */
    @Override
    public void setVideoAsset(final String videoAssetId, final double duration, final String videoAssetName,
                              final int videoAssetAutoPlayType, final int videoPlayRandom, final int videoAssetNetworkId,
                              final int videoAssetIdType, final int videoAssetFallbackId, final int videoAssetDurationType) {
        fwContext.setVideoAsset( videoAssetId, duration, videoAssetName, videoAssetAutoPlayType, videoPlayRandom,
                videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId, videoAssetDurationType);
    }

    /**
     * The three extra strings are passed on in position, without being read.
     */
    @Override
    public void setProfile( final String profile, final String parameter1,
            final String parameter2, final String parameter3 ) {
        fwContext.setProfile(profile, parameter1, parameter2, parameter3);
    }

    @Override
    public void addKeyValue( final String key, final String value ) {
        fwContext.addKeyValue(key, value);
    }

    @Override
    public void setFreeWheelAdContext(final IAdContext fwContext) {
        this.fwContext = fwContext;
    }
}
