/*
 * Immutable value holding four strings, set once in the constructor and read back through getters.
 */
package com.calbeto.pdk.release.impl.shared;

/**
 * The player's version and the device it runs on, as sent with release requests.
 */
public class DeviceStats {

    private final String sdkVersion;
    private final String os;
    private final String manufacture;
    private final String model;

    /**
     * Stores each argument as given; none is checked, so any may be null.
     */
    public DeviceStats(String sdkVersion, String os, String manufacture, String model) {
        this.sdkVersion = sdkVersion;
        this.os = os;
        this.manufacture = manufacture;
        this.model = model;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getOs() {
        return os;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getModel() {
        return model;
    }
}
