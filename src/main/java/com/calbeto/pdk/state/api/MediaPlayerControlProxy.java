/*
 * Declares one control that is switched between four player types and reads back the current one.
 * It also exposes the handler through which customer media controller requests arrive as value
 * change events.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * One media player control that forwards to the player that is current: ads, content, live or
 * standby.
 */
public interface MediaPlayerControlProxy {

    enum PlayerType {
        AD,
        CONTENT,
        LIVE,
        STANDBY
    }

    void switchPlayerType(PlayerType playerType);

    PlayerType getPlayerType();

    void setAdMediaControllerId(String adMediaControllerId);

    HasValueChangeHandlers<CustomerMediaControllerRequest> getCustomerMediaControllerRequestHandler();
}
