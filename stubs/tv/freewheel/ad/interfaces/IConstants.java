/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

/** The SDK's event names, event data keys and enumerated values. */
public interface IConstants {
    String EVENT_REQUEST_COMPLETE();

    String EVENT_SLOT_ENDED();

    String INFO_KEY_SUCCESS();

    String INFO_KEY_CUSTOM_ID();

    int TIME_POSITION_CLASS_PREROLL();

    int TIME_POSITION_CLASS_MIDROLL();

    int TIME_POSITION_CLASS_POSTROLL();

    int ID_TYPE_CUSTOM();

    int ID_TYPE_FW();

    int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED();

    int VIDEO_ASSET_DURATION_TYPE_EXACT();
}
