/*
 * Holds the customer's entitlements as given, which may be null; readers must check the getter's
 * result.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.drm.Entitlements;

/**
 * The entitlements the customer gave the Player, or null for the default.
 */
public class EntitlementsContainer {
    private final Entitlements entitlements;

    public EntitlementsContainer(Entitlements entitlements) {
        this.entitlements = entitlements;
    }

    public Entitlements getEntitlements() {
        return entitlements;
    }
}
