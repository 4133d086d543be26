/*
 * Thin wrapper over the SDK singleton. Every call fetches getInstance() again and uses safe calls,
 * so nothing is cached, and any change of current user shows on the next access.
 */
package com.cw.app.analytics

import com.mparticle.MPEvent
import com.mparticle.MParticle.EventType
import com.mparticle.identity.MParticleUser
import com.mparticle.MParticle as MParticleSdk

/**
 * The app's events and user attributes, sent through the mParticle SDK, which MainApplication
 * starts. Until it is started there is no instance, and every call does nothing.
 */
object MParticle {
    /**
     * This is read on each access, so it always reflects the SDK's current identity rather than a
     * stored copy.
     */
    val currentUser: MParticleUser?
        get() = MParticleSdk.getInstance()?.Identity()?.currentUser

    /**
     * The user's id as a string, or null when there is no current user.
     */
    val currentUserId: String?
        get() = currentUser?.id?.toString()

    /**
     * Callers can add to the returned builder before building it; sendEvent(name, type, info) uses
     * it with nothing added.
     */
    fun createEventBuilder(name: String, type: EventType, info: Map<String, String>): MPEvent.Builder =
        MPEvent.Builder(name, type).customAttributes(info)

    fun sendEvent(name: String, type: EventType, info: Map<String, String>) =
        sendEvent(createEventBuilder(name, type, info).build())

    fun sendEvent(event: MPEvent) {
        MParticleSdk.getInstance()?.logEvent(event)
    }
}
