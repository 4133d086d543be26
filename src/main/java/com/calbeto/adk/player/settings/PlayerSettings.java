/*
 * Paired setters and getters for player options; the minimum DVR window is in milliseconds.
 */
package com.calbeto.adk.player.settings;

public interface PlayerSettings {

    void setVolumeChangeCancelsMute(boolean cancelsMute);

    boolean getVolumeChangeCancelsMute();

    void setMinimumDVRWindow(int minimumDVRWindowMs);

    int getMinimumDVRWindow();
}
