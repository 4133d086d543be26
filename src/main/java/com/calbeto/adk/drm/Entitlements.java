/*
 * Immutable holder for the single license service URL a customer may give; it is fixed at
 * construction and read back unchanged.
 */
package com.calbeto.adk.drm;

import java.net.URL;

/**
 * DRM settings given by the customer. A null license service URL means the URL is derived from
 * the release's domain.
 */
public class Entitlements {
    private final URL licenseServiceUrl;

    public Entitlements(URL licenseServiceUrl) {
        this.licenseServiceUrl = licenseServiceUrl;
    }

    public URL getLicenseServiceUrl() {
        return licenseServiceUrl;
    }
}
