/*
 * Supplies Entitlements for injection, returning the one held by the shared EntitlementsContainer
 * when it is set and otherwise a fresh Entitlements built from null.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.drm.Entitlements;

import javax.inject.Inject;
import javax.inject.Provider;

public class EntitlementsProvider implements Provider<Entitlements> {
    private final EntitlementsContainer entitlementsContainer;

    @Inject
    public EntitlementsProvider(EntitlementsContainer entitlementsContainer) {
        this.entitlementsContainer = entitlementsContainer;
    }

    @Override
    public Entitlements get() {
        if (entitlementsContainer.getEntitlements() != null) {
            return entitlementsContainer.getEntitlements();
        }

        // Reached only while the container holds null, and a new object is built on each such
        // call.
        return new Entitlements(null);
    }
}
