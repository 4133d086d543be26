/*
 * A presenter subscribes to play overlay presses through the shared value-change handler contract,
 * with OverlayButtonValue as the event.
 */
package com.calbeto.pdk.warming.view.api.shared;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * Reports presses of the play overlay button.
 */
public interface HasOverlayButtonValueChangeHandler {

    HasValueChangeHandlers<OverlayButtonValue> getOverlayButtonValueChangeHandler();
}
