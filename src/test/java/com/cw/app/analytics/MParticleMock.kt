package com.cw.app.analytics

import com.mparticle.MPEvent
import com.mparticle.identity.IdentityApi
import com.mparticle.identity.MParticleUser
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import com.mparticle.MParticle as MParticleSdk

/**
 * Hands the mParticle SDK a mock instance with a current user, so that a test reads the events the
 * app logs (in order) and verifies the user's attributes; the app has no mParticle key to start the SDK with.
 */
class MParticleMock {
    val events = mutableListOf<MPEvent>()
    val user: MParticleUser = mock(MParticleUser::class.java)

    init {
        val instance = mock(MParticleSdk::class.java)
        val identity = mock(IdentityApi::class.java)
        `when`(instance.Identity()).thenReturn(identity)
        `when`(identity.currentUser).thenReturn(user)
        doAnswer { events += it.getArgument<MPEvent>(0) }.`when`(instance).logEvent(any())
        MParticleSdk.setInstance(instance)
    }

    val names get() = events.map { it.eventName }
}
