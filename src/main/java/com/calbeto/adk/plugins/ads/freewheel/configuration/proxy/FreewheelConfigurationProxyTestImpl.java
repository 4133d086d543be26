/*
 * Records every argument of each proxy call in fields and then forwards the call to the stored
 * FreeWheel context. A test can therefore read back what FWContextBuilder passed while the context
 * still receives it. setFreeWheelAdContext has to come first; because fields are written before
 * forwarding, a call made with no context still records its values before it throws
 * NullPointerException. Each setter overwrites earlier values, so getters show only the latest
 * call, except key-values, which build up in the order they were added.
 */
package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;

/**
 * A test implementation of the FreewheelConfigurationProxy.  This implementation also gives additional getter
 * methods so the member variables can be tested for values that are passed in.
 *
 */
public class FreewheelConfigurationProxyTestImpl implements FreewheelConfigurationProxy {

    private IAdContext fwContext;

    private String siteSectionId;
    /**
     * Comes from the builder's random draw, so a test reads it back rather than predicting it.
     */
    private int pageViewRandom;
    private int siteSectionNetworkId;
    private int siteSectionIdType;
    private int siteSectionFallbackId;

    /**
     * Both setVideoAsset overloads write these shared fields, and the latest call wins;
     * autoPlayType and durationType stay 0 until the nine-argument overload runs.
     */
    private int videoAssetNetworkId;
    private int videoAssetIdType;
    private String videoAssetId;
    private int durationType;
    private double duration;
    /**
     * Holds the videoAssetName argument.
     */
    private String location;
    private int autoPlayType;
    private int videoPlayRandom;
    private int videoAssetFallbackId;

    private String profile;
    /**
     * Null until the first addKeyValue, so getKeyValues returns null, not an empty list, when
     * nothing was added.
     */
    private List<KVPair> keyValues;
    /**
     * Set only by the boolean setVideoAsset overload; the nine-argument overload leaves it
     * unchanged.
     */
    private boolean autoPlay;

    @Override
    public void setSiteSection(final String siteSectionId, final int pageViewRandom,
                               final int siteSectionNetworkId, final int siteSectionIdType,
                               final int siteSectionFallbackId) {
        this.siteSectionId = siteSectionId;
        this.pageViewRandom = pageViewRandom;
        this.siteSectionNetworkId = siteSectionNetworkId;
        this.siteSectionIdType = siteSectionIdType;
        this.siteSectionFallbackId = siteSectionFallbackId;

        fwContext.setSiteSection(siteSectionId, pageViewRandom, siteSectionNetworkId, siteSectionIdType, siteSectionFallbackId);
    }

    @Override
    public void setVideoAsset(final String videoAssetId, double duration, final String videoAssetName,
                              final boolean autoPlay, final int videoPlayRandom, final int videoAssetNetworkId,
                              final int videoAssetIdType, final int videoAssetFallbackId) {
        this.videoAssetId = videoAssetId;
        this.duration = duration;
        this.location = videoAssetName;
        this.autoPlay = autoPlay;
        this.videoPlayRandom = videoPlayRandom;
        this.videoAssetNetworkId = videoAssetNetworkId;
        this.videoAssetIdType = videoAssetIdType;
        this.videoAssetFallbackId = videoAssetFallbackId;

        fwContext.setVideoAsset(videoAssetId, duration, videoAssetName, autoPlay, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId);
    }

    @Override
    public void setVideoAsset(final String videoAssetId, final double duration, final String videoAssetName,
                              final int videoAssetAutoPlayType, final int videoPlayRandom, final int videoAssetNetworkId,
                              final int videoAssetIdType, final int videoAssetFallbackId, final int videoAssetDurationType) {
        this.videoAssetId = videoAssetId;
        this.duration = duration;
        this.location = videoAssetName;
        this.autoPlayType = videoAssetAutoPlayType;
        this.videoPlayRandom = videoPlayRandom;
        this.videoAssetNetworkId = videoAssetNetworkId;
        this.videoAssetIdType = videoAssetIdType;
        this.videoAssetFallbackId = videoAssetFallbackId;
        this.durationType = videoAssetDurationType;

        fwContext.setVideoAsset(videoAssetId, duration, videoAssetName, videoAssetAutoPlayType, videoPlayRandom, videoAssetNetworkId, videoAssetIdType, videoAssetFallbackId, videoAssetDurationType);
    }

    /**
     * Exposes the stored context so a test can check which context was registered.
     */
    public IAdContext getFwContext() {
        return fwContext;
    }

    public String getSiteSectionId() {
        return siteSectionId;
    }

    public int getPageViewRandom() {
        return pageViewRandom;
    }

    public int getSiteSectionNetworkId() {
        return siteSectionNetworkId;
    }

    public int getSiteSectionIdType() {
        return siteSectionIdType;
    }

    public int getSiteSectionFallbackId() {
        return siteSectionFallbackId;
    }

    public int getDurationType() {
        return durationType;
    }

    public String getVideoAssetId() {
        return videoAssetId;
    }

    public double getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public int getAutoPlayType() {
        return autoPlayType;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getVideoPlayRandom() {
        return videoPlayRandom;
    }

    public int getVideoAssetFallbackId() {
        return videoAssetFallbackId;
    }

    public int getVideoAssetNetworkId() {
        return videoAssetNetworkId;
    }

    public int getVideoAssetIdType() {
        return videoAssetIdType;
    }

    /**
     * Returns the field itself, so pairs added later also show up in a list obtained earlier.
     */
    public List<KVPair> getKeyValues() {
        return keyValues;
    }

    @Override
    public void setFreeWheelAdContext(final IAdContext fwContext) {
        this.fwContext = fwContext;
    }

    @Override
    public void setProfile(final String profile, final String parameter1,
                           final String parameter2, final String parameter3) {
        // Only the profile is recorded; the three extra strings are forwarded but not stored.
        this.profile = profile;
        fwContext.setProfile(profile, parameter1, parameter2, parameter3);
    }

    @Override
    public void addKeyValue(final String key, final String value) {
        // Created on first use; duplicate pairs are kept, each one as its own entry.
        if (keyValues == null) {
            keyValues = new ArrayList<>();
        }
        keyValues.add(new KVPair(key, value));
        fwContext.addKeyValue(key, value);
    }

    public String getProfile() {
        return profile;
    }

    /**
     * A recorded key-value, compared by both key and value so that tests can use equals or
     * contains against expected pairs.
     */
    public static class KVPair {
        private final String key;
        private final String value;

        public KVPair(final String key, final String value) {
            this.key = key;
            this.value = value;
        }

        public String getName() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // A null part prints as the text null; for example, key a with a null value gives
            // a=null.
            return key + "=" + value;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (getClass() != o.getClass())) {
                return false;
            }

            final KVPair kvPair = (KVPair) o;

            // Null-safe: two null keys match, but a null key and a non-null key do not; values are
            // compared the same way.
            if (key != null ? !key.equals(kvPair.key) : kvPair.key != null) {
                return false;
            }
            if (value != null ? !value.equals(kvPair.value) : kvPair.value != null) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // A null part hashes as 0, so a pair with both parts null hashes to 0; otherwise the
            // result is 31 times the key hash plus the value hash.
            int result = (key != null ? key.hashCode() : 0);
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }
}
