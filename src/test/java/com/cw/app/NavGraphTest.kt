/*
 * Checks the navigation graph and its generated directions without a running activity. A
 * NavHostController is built on the application alone, and the Navigator registered under the name
 * "fragment" is replaced by one that only records destinations. The test then walks home to show
 * detail to playback, reads back the typed arguments, and uses the global settings action.
 */
package com.cw.app

import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import com.cw.app.ui.detail.ShowDetailFragmentDirections
import com.cw.app.ui.home.HomeFragmentDirections
import com.cw.app.ui.playback.PlaybackFragmentArgs
import com.cw.app.ui.playback.PlaybackInitiator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NavGraphTest {
    /** Records destinations in place of the fragment navigator, which needs a running activity. */
    @Navigator.Name("fragment")
    private class RecordingNavigator : Navigator<NavDestination>() {
        /**
         * The plain NavDestination it creates is enough for the controller to track ids and
         * arguments.
         */
        override fun createDestination() = NavDestination(this)
        /**
         * Returning the destination tells the controller the navigation happened, so it becomes
         * the current back stack entry.
         */
        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, extras: Extras?) = destination
        override fun popBackStack() = true
    }

    @Test
    fun directionsReachTheirDestinationsWithTheirArguments() {
        val navController = NavHostController(RuntimeEnvironment.getApplication())
        // The recorder is registered before setGraph, so that the graph's fragment destinations
        // are built by it instead of by the fragment navigator.
        navController.navigatorProvider.addNavigator(RecordingNavigator())
        navController.setGraph(R.navigation.nav_graph)
        assertEquals(R.id.homeFragment, navController.currentDestination!!.id)

        navController.navigate(HomeFragmentDirections.actionHomeFragmentToShowDetailFragment("show-slug"))
        // Any initiator value serves here, so the first declared one is passed.
        navController.navigate(ShowDetailFragmentDirections.actionShowDetailFragmentToPlaybackFragment("guid-1", PlaybackInitiator.values()[0]))
        assertEquals(R.id.playbackFragment, navController.currentDestination!!.id)
        // PlaybackFragmentArgs parses the entry's bundle back into typed fields, which checks that
        // the argument names agree.
        val args = PlaybackFragmentArgs.fromBundle(navController.currentBackStackEntry!!.arguments!!)
        assertEquals("guid-1", args.contentGuid)

        // A global action can be taken from any destination, here from playback.
        navController.navigate(HomeFragmentDirections.actionGlobalSettingsFragment())
        assertEquals(R.id.settingsFragment, navController.currentDestination!!.id)
    }
}
