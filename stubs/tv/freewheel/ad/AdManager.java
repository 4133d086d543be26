/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad;

import android.content.Context;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

/** The process's one ad manager; each context it makes requests from the server and network set last. */
public class AdManager implements IAdManager {
    private static final AdManager INSTANCE = new AdManager();

    private volatile String server;
    private volatile int network;

    public static IAdManager getInstance(Context applicationContext) {
        return INSTANCE;
    }

    @Override
    public void setServer(String serverUrl) {
        this.server = serverUrl;
    }

    @Override
    public void setNetwork(int networkId) {
        this.network = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(server, network);
    }
}
