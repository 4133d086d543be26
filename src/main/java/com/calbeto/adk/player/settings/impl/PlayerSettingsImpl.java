/*
 * Holds two player options behind plain getters and setters. Volume change cancels mute by
 * default, and the minimum DVR window defaults to 300000 milliseconds, which is 5 minutes. The
 * setters do no range checks.
 */
package com.calbeto.adk.player.settings.impl;

import com.calbeto.adk.player.settings.PlayerSettings;

public class PlayerSettingsImpl implements PlayerSettings {
    private int minimumDVRWindowMs = 1000 * 60 * 5;
    private boolean cancelsMute = true;

    @Override
    public void setVolumeChangeCancelsMute(boolean cancelsMute) {
        this.cancelsMute = cancelsMute;
    }

    @Override
    public boolean getVolumeChangeCancelsMute() {
        return this.cancelsMute;
    }

    @Override
    public void setMinimumDVRWindow(int minimumDVRWindowMs) {
        this.minimumDVRWindowMs = minimumDVRWindowMs;
    }

    @Override
    public int getMinimumDVRWindow() {
        return this.minimumDVRWindowMs;
    }
}
