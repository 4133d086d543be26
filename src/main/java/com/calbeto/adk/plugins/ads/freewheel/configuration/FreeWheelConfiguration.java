/*
 * Getters only. For example, a site section network id of -1 with a global network id of 12345
 * means the site section uses 12345, and the video asset network id falls back the same way.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration;

/**
 * The customer's FreeWheel account settings. Negative network ids mean "not set": the site section
 * and video asset network ids fall back to the global one.
 */
public interface FreeWheelConfiguration {

    String getAdsURL();

    int getNetworkId();

    String getProfile();

    String getSiteSectionId();

    int getSiteSectionNetworkId();

    int getSiteSectionFallbackId();

    int getVideoAssetNetworkId();

    int getVideoAssetFallbackId();

    String getVideoAssetOverrideId();

    String getCustomVideoAssetIdField();

    String getKeyValuesField();
}
