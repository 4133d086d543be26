/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

/** The ad manager: the ad server and network that new ad contexts request from. */
public interface IAdManager {
    void setServer(String serverUrl);

    void setNetwork(int networkId);

    IAdContext newContext();
}
