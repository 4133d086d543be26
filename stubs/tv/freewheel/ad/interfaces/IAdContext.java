/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * One ad request and the slots it answers with: the page and video it is for, its key-values and
 * the midroll slots the player declares, then the slots that the ad server filled.
 */
public interface IAdContext {
    IConstants getConstants();

    void setActivity(Activity activity);

    Activity getActivity();

    void registerVideoDisplayBase(FrameLayout displayBase);

    void setProfile(String profile, String globalProfile, String fallbackProfile, String fallbackGlobalProfile);

    void setSiteSection(String siteSectionId, int pageViewRandom, int networkId, int idType, int fallbackId);

    void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay, int videoPlayRandom,
                       int networkId, int idType, int fallbackId);

    void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType, int videoPlayRandom,
                       int networkId, int idType, int fallbackId, int durationType);

    void addKeyValue(String key, String value);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                         double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration);

    void addEventListener(String eventType, IEventListener listener);

    /** Sends the request; its answer comes as the request-complete event. */
    void submitRequest(double timeoutSeconds);

    ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass);

    ISlot getSlotByCustomId(String customId);

    void dispose();
}
