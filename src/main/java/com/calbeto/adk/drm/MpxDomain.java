/*
 * Records a release URL and answers the domain worked out from it.
 */
package com.calbeto.adk.drm;

import java.net.URL;

/**
 * The domain of the last release URL handed to the player.
 */
public interface MpxDomain {

    void setUrl(URL url);

    String getDomain();
}
