/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

/** An event of an ad context: its type and its data, keyed by the INFO_KEY constants. */
public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
