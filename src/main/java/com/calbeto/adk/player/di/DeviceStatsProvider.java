/*
 * Builds one DeviceStats from a fixed version string and the Android build's release, manufacturer
 * and model, and returns that same instance on every get.
 */
package com.calbeto.adk.player.di;

import android.os.Build;

import com.calbeto.pdk.release.impl.shared.DeviceStats;

import javax.inject.Provider;

public class DeviceStatsProvider implements Provider<DeviceStats> {
    private DeviceStats playerVersion;

    public DeviceStatsProvider() {
        playerVersion = new DeviceStats("1.9.2", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }

    @Override
    public DeviceStats get() {
        return playerVersion;
    }
}
