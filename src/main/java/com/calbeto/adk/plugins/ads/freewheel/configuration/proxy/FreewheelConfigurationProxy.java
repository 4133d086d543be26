package com.calbeto.adk.plugins.ads.freewheel.configuration.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Proxy interface designed to hold the context.  This provides a layer of indirection at the interface between
 * this plugin and the freewheel framework, so that during test we can inject a test implementation and don't
 * call out to the freewheel framework.
 *
 */
public interface FreewheelConfigurationProxy extends CanSetFreewheelAdContext {
    void setSiteSection(String siteSectionId, int pageViewRandom, int networkId, int idType, int fallbackId);
    /**
     * Two overloads. This one takes a boolean autoPlay. The next takes an auto-play type constant
     * plus a duration type, and that is the one the context builder calls.
     */
    void setVideoAsset(String videoAssetId, double duration, String videoAssetName, boolean autoPlay, int videoPlayRandom,
                       int networkId, int idType, int fallbackId);
    void setVideoAsset(String videoAssetId, double duration, String videoAssetName, int videoAssetAutoPlayType,
                       int videoPlayRandom, int videoAssetNetworkId, int videoAssetIdType, int videoAssetFallbackId,
                       int videoAssetDurationType);
    void setProfile(String profile, String profileName, String persona, String permission);
    void addKeyValue(String key, String value);

    /**
     * Maps the ints 0 and 1 to constants. getForValue returns null for any other int. The map is
     * filled when the class initializes, after the constants exist.
     */
    enum AssetIdType {
        ID_TYPE_CUSTOM(0), ID_TYPE_FW(1);

        private int value;
        private static Map<Integer, AssetIdType> idToAssetMap = new HashMap<>();

        static {
            for(AssetIdType at : AssetIdType.values()){
                idToAssetMap.put(at.getValue(), at);
            }
        }

        private AssetIdType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AssetIdType getForValue(int value) {
            return idToAssetMap.get(value);
        }
    }
}
