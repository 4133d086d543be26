/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad;

import java.util.Map;

import tv.freewheel.ad.interfaces.IAdInstance;

/** One ad as the ad server answered it: its duration in seconds, media and tracking URL per event. */
public class AdInstance implements IAdInstance {
    final String id;
    final double duration;
    final String mediaUrl;
    final Map<String, String> tracking;

    AdInstance(String id, double duration, String mediaUrl, Map<String, String> tracking) {
        this.id = id;
        this.duration = duration;
        this.mediaUrl = mediaUrl;
        this.tracking = tracking;
    }

    public double getDuration() {
        return duration;
    }
}
