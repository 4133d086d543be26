/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad.interfaces;

import java.util.ArrayList;

/** An ad pod at one time position: plays its ads one after the other. Times are in seconds. */
public interface ISlot {
    String getCustomId();

    int getTimePositionClass();

    ArrayList<IAdInstance> getAdInstances();

    double getTotalDuration();

    double getPlayheadTime();

    void play();

    void pause();

    void resume();

    void stop();
}
