/*
 * Declares an input that takes one of six release actions with its data, and a handler that
 * reports release progress as ReleaseStateStatus values.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.event.HasValueChangeHandlers;

/**
 * Loading, setting and clearing a release: takes requests and reports status.
 */
public interface ReleaseState {

    enum Action {
        REQUEST_SET_RELEASE,
        REQUEST_SET_WARMED_RELEASE,
        REQUEST_LOAD_RELEASE,
        CLEAR_RELEASE,
        REQUEST_SHOW_MENU_CARD,
        REQUEST_HIDE_MENU_CARD
    }

    void input(Action action, ReleaseStateData data);

    HasValueChangeHandlers<ReleaseStateStatus> getReleaseStateStatusHandler();
}
