package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.util;

import java.io.IOException;
import java.net.URL;

/**
 * Sends tracking GETs.
 */
public interface HttpTool {

    /**
     * @throws com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.remote.exception.BadResponseException
     *         when the answer is not 200
     */
    void get(URL url) throws IOException;
}
