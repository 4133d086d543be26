/*
 * Installs a Mockito mock as the mParticle SDK's instance so that tests can read logged events and
 * verify user attributes. logEvent calls are answered by appending the event to events, and
 * Identity().currentUser returns the one user mock. All other calls get deep-stubbed mocks instead
 * of null.
 */
package com.cw.app.analytics

import com.mparticle.MPEvent
import com.mparticle.identity.IdentityApi
import com.mparticle.identity.MParticleUser
import org.mockito.Answers.RETURNS_DEEP_STUBS
import org.mockito.ArgumentMatchers.any
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import com.mparticle.MParticle as MParticleSdk

/**
 * Hands the mParticle SDK a mock instance with a current user, so that a test reads the events the
 * app logs (in order) and verifies the user's attributes. The app has started the SDK (placeholder keys),
 * whose activity callbacks call into the instance set: the mock answers them with mocks.
 */
class MParticleMock {
    /**
     * Filled in call order by the logEvent answer in init.
     */
    val events = mutableListOf<MPEvent>()
    val user: MParticleUser = mock(MParticleUser::class.java)

    init {
        // Deep stubs let any other call chain on the instance return mocks instead of null.
        val instance = mock(MParticleSdk::class.java, RETURNS_DEEP_STUBS)
        val identity = mock(IdentityApi::class.java)
        `when`(instance.Identity()).thenReturn(identity)
        `when`(identity.currentUser).thenReturn(user)
        doAnswer { events += it.getArgument<MPEvent>(0) }.`when`(instance).logEvent(any())
        // The instance stays set until a test clears it, as MainActivityTest does in tearDown.
        MParticleSdk.setInstance(instance)
    }

    /**
     * Recomputed from events on every read.
     */
    val names get() = events.map { it.eventName }
}
